/*
 * Opens an edit dialog for one row of the battery list when that row's edit control is clicked.
 * The click reads the row's entry from the adapter and splits it into a name and a current value.
 * It prefills a text field with the value and gives the name, row position and field to a
 * SaveValueListener, which runs when the positive button is pressed.
 */
package app.ui.adapter;

import com.gallaria.batterylab.R;
import delayed.DelayedClickListener;

import app.backup.BatteryShellFragment;

import dialogs.SaveValueListener;
import dialogs.ShowListener;

import androidx.viewbinding.ViewBindings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import kotlin.jvm.internal.Intrinsics;

import com.google.android.material.textfield.TextInputEditText;

import kotlin.text.StringsKt;

public final class KernelEditClickListener implements View.OnClickListener {
    public final BatteryListAdapter adapter;
    /**
     * Index into adapter.items that is read at click time, so the list must still hold an element
     * at this index when the click happens.
     */
    public final int position;

    public KernelEditClickListener(BatteryListAdapter batteryListAdapter, int i) {
        this.adapter = batteryListAdapter;
        this.position = i;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        BatteryListAdapter batteryListAdapter = this.adapter;
        Intrinsics.checkNotNullParameter(batteryListAdapter, "this$0");
        Object obj = batteryListAdapter.items.get(this.position);
        Intrinsics.checkNotNullExpressionValue(obj, "get(...)");
        models.BatteryItem batteryItem = (models.BatteryItem) obj;
        BatteryShellFragment shell = (BatteryShellFragment) batteryListAdapter.editHost;
        shell.getClass();
        String entry = batteryItem.entry;
        // Both splits fall back to the whole entry when it has no ': '. For example, 'charge_full:
        // 4000' gives the name charge_full and the value 4000, while a bare 'charge_full' gives
        // that same text for both.
        String kernel = StringsKt.substringBefore(entry, ": ", entry);
        String value = StringsKt.substringAfter(entry, ": ", entry);
        Context context = shell.requireContext();
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context, 0);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_edit_value, null, false);
        TextInputEditText textInputEditText = (TextInputEditText) ViewBindings.findChildViewById(dialogView, R.id.change_kernel_value);
        // The inflated layout must contain the change_kernel_value field. Without it no dialog is
        // shown, and the click ends in a NullPointerException that names the missing resource ID.
        if (textInputEditText != null) {
            holders.BindingHolder binding = new holders.BindingHolder((LinearLayoutCompat) dialogView, 21, textInputEditText);
            builder.setView(dialogView.getRootView());
            ((TextInputEditText) binding.content).setText(value);
            builder.setPositiveButton(context.getString(R.string.change), new SaveValueListener(shell, binding, kernel, this.position, context));
            builder.setNegativeButton(R.string.cancel, new DelayedClickListener(17));
            AlertDialog dialog = builder.create();
            // The show listener receives the same field that the current value was just written
            // into.
            TextInputEditText changeKernelValue = (TextInputEditText) binding.content;
            Intrinsics.checkNotNullExpressionValue(changeKernelValue, "changeKernelValue");
            dialog.setOnShowListener(new ShowListener(dialog, changeKernelValue, context, 1));
            dialog.show();
            return;
        }
        String resourceName = dialogView.getResources().getResourceName(R.id.change_kernel_value);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
