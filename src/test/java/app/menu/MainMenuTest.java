package app.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.EntryListAdapter;
import com.gallaria.batterylab.MainActivity;
import com.gallaria.batterylab.R;
import data.EntryStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    @After
    public void clearRoot() {
        System.clearProperty("device.root");
        EntryListAdapter.instance = null;
    }

    private static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private AlertDialog menu(int id) {
        activity.getTopAppBar().getMenu().performIdentifierAction(id, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private RecyclerView history() {
        activity.getNavigation().setSelectedItemId(R.id.nav_history);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        return list;
    }

    private static void addEntries(Context context, int count) {
        for (int i = 0; i < count; i++) {
            new EntryStore(context).add(new EntryStore.Entry(1000L * i, 20, 80 + i, 3000, 3_600_000, 0, 0, 0, 2000, 500, 35, 25, 30));
        }
    }

    @Test
    public void clearHistoryWithoutEntriesSaysNoDataAndWithEntriesEmptiesIt() {
        menu(R.id.menu_clear_history);
        assertEquals("No data", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        history();
        menu(R.id.menu_clear_history);
        assertEquals("No data", ShadowToast.getTextOfLatestToast());

        addEntries(activity, 2);
        RecyclerView list = history();
        click(menu(R.id.menu_clear_history), DialogInterface.BUTTON_POSITIVE);

        assertTrue(new EntryStore(activity).loadAll().isEmpty());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void deleteRemovesOneEntry() {
        addEntries(activity, 2);
        RecyclerView list = history();
        list.getChildAt(0).findViewById(R.id.delete).performClick();

        assertEquals(1, new EntryStore(activity).loadAll().size());
        assertEquals(1, EntryListAdapter.instance.entries.size());
        assertEquals(0, new EntryStore(activity).loadAll().get(0).date);
    }
}
