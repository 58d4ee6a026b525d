/*
 * Handles the click on the clear-history menu item by checking that there is something to clear
 * before asking for confirmation. Data counts as present only when the shared EntryListAdapter
 * instance exists, its entries are non-empty and BatteryUtils.hasHistory reports history for the
 * activity. In that case a confirmation dialog is shown, and its OK button receives a
 * BackupClickListener built with the activity and the stored menu item. Otherwise a long no-data
 * toast is shown.
 */
package app.menu;

import com.gallaria.batterylab.R;
import backup.BackupClickListener;

import app.battery.BatteryUtils;

import delayed.DelayedClickListener;

import kotlin.jvm.internal.Intrinsics;

import app.ui.adapter.EntryListAdapter;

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
        Intrinsics.checkNotNullParameter(activity, "$this_inflateMenu");
        Intrinsics.checkNotNullParameter(menuItem, "it");
        final MenuItem menuItem2 = this.item;
        Intrinsics.checkNotNull(menuItem2);
        // The adapter is read from a static field and may be null, for example before any list has
        // been created; a null adapter is treated the same as an empty list.
        EntryListAdapter adapter = EntryListAdapter.instance;
        Collection col = (Collection) (adapter != null ? adapter.entries : null);
        // The && order means hasHistory is only consulted once the in-memory list is known to be
        // non-empty.
        if (col != null && !col.isEmpty() && BatteryUtils.hasHistory(activity)) {
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity, 0);
            builder.setMessage(activity.getString(R.string.clear_history_confirm));
            builder.setPositiveButton(activity.getString(android.R.string.ok), new BackupClickListener(activity, 1, menuItem2));
            builder.setNegativeButton(activity.getString(android.R.string.cancel), new DelayedClickListener(9));
            builder.show();
        } else {
            Toast.makeText(activity, activity.getString(R.string.no_data), Toast.LENGTH_LONG).show();
        }
        // True is returned on both paths, so the click counts as handled whether the dialog or the
        // toast appeared.
        return true;
    }
}
