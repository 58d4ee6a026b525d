/*
 * Checks the top app bar menu of MainActivity. It covers the premium entry, the boot-script editor
 * with and without a su binary, the information and tips dialogs, and clearing or deleting history
 * entries. Menu items fire through menu(), which idles the main looper and returns the latest
 * dialog, and dialog buttons are pressed through click(). A TemporaryFolder serves as the device
 * root via the device.root property. clearRoot drops that property and the static adapter instance
 * after each test.
 */
package app.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import app.backup.BatteryShellFragment;
import com.gallaria.batterylab.services.BatteryLabService;
import app.ui.adapter.EntryListAdapter;
import com.gallaria.batterylab.MainActivity;
import com.gallaria.batterylab.PremiumActivity;
import com.gallaria.batterylab.R;
import com.google.android.material.materialswitch.MaterialSwitch;
import data.EntryStore;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
    /**
     * Fake device root for each test: with a su file in it the editor can run scripts, without one
     * it cannot.
     */
    @Rule public TemporaryFolder device = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Built per test instance, so each test starts from a freshly set up activity.
     */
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

    /**
     * If the action shows no dialog, this returns whatever dialog was shown last; callers that
     * expect only a toast ignore the result.
     */
    private AlertDialog menu(int id) {
        activity.getTopAppBar().getMenu().performIdentifierAction(id, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String title(Dialog dialog) {
        return ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
    }

    @Test
    public void premiumEntryOpensThePremiumScreen() {
        activity.getTopAppBar().getMenu().performIdentifierAction(R.id.menu_premium, 0);
        assertEquals(PremiumActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void scriptEditorLoadsSavesRunsCopiesAndRunsAtBoot() throws Exception {
        File su = new File(device.getRoot(), "system/xbin/su");
        assertTrue(su.getParentFile().mkdirs());
        Files.writeString(su.toPath(), "#!/bin/sh\nexit 0\n");
        assertTrue(su.setExecutable(true));
        System.setProperty("device.root", device.getRoot().getPath());
        File script = new File(app.getFilesDir(), "script.sh");
        Files.writeString(script.toPath(), "echo old");

        AlertDialog dialog = menu(R.id.menu_script);
        TextView text = dialog.findViewById(R.id.script_text);
        assertEquals("BOOT SCRIPT", title(dialog));
        assertEquals("echo old", text.getText().toString());
        Button runButton = dialog.findViewById(R.id.run_button);
        // A script exiting 3 reports failure. A working one is first saved to script.sh, then runs
        // in the device root, where it creates sys/node holding 42.
        text.setText("exit 3");
        runButton.performClick();
        assertEquals("The script did not run", ShadowToast.getTextOfLatestToast());
        String run = "mkdir -p sys && echo 42 > sys/node";
        text.setText(run);
        runButton.performClick();
        assertEquals(run, Files.readString(script.toPath()));
        assertEquals("42\n", Files.readString(new File(device.getRoot(), "sys/node").toPath()));
        assertEquals("The script ran", ShadowToast.getTextOfLatestToast());

        ((MaterialSwitch) dialog.findViewById(R.id.execute_script_on_boot)).setChecked(true);
        // The boot switch writes execute_script_on_boot as soon as it is flipped, before any
        // button is pressed.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("execute_script_on_boot", false));
        // The negative button copies the script text to the clipboard.
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(run, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // With sys/node removed, a boot broadcast must recreate it by running the saved script and
        // must also start BatteryLabService.
        Files.delete(new File(device.getRoot(), "sys/node").toPath());
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(new File(device.getRoot(), "sys/node").exists());
        assertEquals(BatteryLabService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void withoutRootTheEditorCannotRunAndShellOpensTheShellScreen() {
        // The root is set but holds no su, so the run button and boot switch are disabled. The
        // neutral button switches to the shell screen.
        System.setProperty("device.root", device.getRoot().getPath());
        AlertDialog dialog = menu(R.id.menu_script);

        assertFalse(dialog.findViewById(R.id.run_button).isEnabled());
        assertFalse(dialog.findViewById(R.id.execute_script_on_boot).isEnabled());
        click(dialog, DialogInterface.BUTTON_NEUTRAL);
        assertTrue(activity.currentFragment instanceof BatteryShellFragment);
    }

    @Test
    public void informationDialogsShowTheirTitlesAndTipsOpensAgainOnlyAfterItsOk() {
        // The information and root dialogs leave activity.dialog unset, while tips sets it. Asking
        // for tips again while it is open returns the same dialog, so only 3 have been shown.
        // After its OK clears the field, tips opens anew and the count reaches 4.
        assertEquals("Information", title(menu(R.id.menu_information)));
        assertEquals("Root access", title(menu(R.id.menu_root_info)));
        assertNull(activity.dialog);
        Dialog tips = menu(R.id.menu_tips);
        assertEquals("Battery tips", title(tips));
        assertNotNull(activity.dialog);
        assertSame(tips, menu(R.id.menu_tips));
        assertEquals(3, ShadowDialog.getShownDialogs().size());
        click((AlertDialog) tips, DialogInterface.BUTTON_POSITIVE);
        assertNull(activity.dialog);
        assertEquals("Battery tips", title(menu(R.id.menu_tips)));
        assertEquals(4, ShadowDialog.getShownDialogs().size());
    }

    /**
     * Switches to the history tab and lays the list out at 1000 × 4000 so its rows exist as
     * children.
     */
    private RecyclerView history() {
        activity.getNavigation().setSelectedItemId(R.id.nav_history);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        return list;
    }

    /**
     * Entry i gets date 1000 × i, so two entries have dates 0 and 1000.
     */
    private static void addEntries(Context context, int count) {
        for (int i = 0; i < count; i++) {
            new EntryStore(context).add(new EntryStore.Entry(1000L * i, 20, 80 + i, 3000, 3_600_000, 0, 0, 0, 2000, 500, 35, 25, 30));
        }
    }

    @Test
    public void clearHistoryWithoutEntriesSaysNoDataAndWithEntriesEmptiesIt() {
        // With nothing stored, the clear item only toasts No data, both before and after the
        // history screen has been opened.
        menu(R.id.menu_clear_history);
        assertEquals("No data", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        history();
        menu(R.id.menu_clear_history);
        assertEquals("No data", ShadowToast.getTextOfLatestToast());

        addEntries(activity, 2);
        RecyclerView list = history();
        // With two entries the confirm button empties both storage and the visible adapter.
        click(menu(R.id.menu_clear_history), DialogInterface.BUTTON_POSITIVE);

        assertTrue(new EntryStore(activity).loadAll().isEmpty());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void deleteRemovesOneEntry() {
        addEntries(activity, 2);
        RecyclerView list = history();
        // The first row holds the entry dated 1000. Deleting it leaves only the one dated 0, in
        // storage and in the adapter.
        list.getChildAt(0).findViewById(R.id.delete).performClick();

        assertEquals(1, new EntryStore(activity).loadAll().size());
        assertEquals(1, EntryListAdapter.instance.entries.size());
        assertEquals(0, new EntryStore(activity).loadAll().get(0).date);
    }
}
