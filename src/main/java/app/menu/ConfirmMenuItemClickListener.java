package app.menu;

import com.gallaria.batterylab.R;
import backup.BackupClickListener;

import app.battery.BatteryUtils;

import delayed.DelayedClickListener;

import kotlin.jvm.internal.Intrinsics;

import app.ui.adapter.EntryListAdapter;

import android.content.Context;
import android.view.MenuItem;
import android.widget.Toast;

import com.gallaria.batterylab.MainActivity;

import java.util.Collection;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public final class ConfirmMenuItemClickListener implements MenuItem.OnMenuItemClickListener {
    public final MainActivity activity;
    public final MenuItem item;

    public ConfirmMenuItemClickListener(MainActivity activity, MenuItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        Context $this$inflateMenu = activity;
        Intrinsics.checkNotNullParameter($this$inflateMenu, "$this_inflateMenu");
        Intrinsics.checkNotNullParameter(menuItem, "it");
        // The confirm action receives the listener's own item, not the menuItem passed to this
        // call.
        final MenuItem menuItem2 = this.item;
        Intrinsics.checkNotNull(menuItem2);
        EntryListAdapter adapter = EntryListAdapter.instance;
        Collection col = (Collection) (adapter != null ? adapter.entries : null);
        // The dialog appears only if the adapter instance exists, holds at least one item, and
        // battery history exists. A null adapter or an empty list falls through to the toast.
        if (col != null && !col.isEmpty() && BatteryUtils.hasHistory($this$inflateMenu)) {
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder($this$inflateMenu, 0);
            builder.setMessage($this$inflateMenu.getString(R.string.clear_history_confirm));
            builder.setPositiveButton($this$inflateMenu.getString(android.R.string.ok), new BackupClickListener($this$inflateMenu, 1, menuItem2));
            builder.setNegativeButton($this$inflateMenu.getString(android.R.string.cancel), new DelayedClickListener(9));
            builder.show();
        } else {
            Toast.makeText($this$inflateMenu, $this$inflateMenu.getString(R.string.no_data), Toast.LENGTH_LONG).show();
        }
        // Both branches return true, so the click is always consumed.
        return true;
    }
}
