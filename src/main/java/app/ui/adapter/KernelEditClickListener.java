package app.ui.adapter;

import actions.DialogAction;

import app.backup.BatteryShellFragment;

import dialogs.SaveValueListener;
import dialogs.ShowListener;

import bindings.ViewBindings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.LinearLayoutCompat;

import app.scheduler.Checks;

import com.google.android.material.textfield.TextInputEditText;

/**
 * Opens a dialog to edit the value of one row. The position is fixed when the listener is created,
 * so a click reads whatever item sits at that index at that time.
 */
public final class KernelEditClickListener implements View.OnClickListener {
    public final BatteryListAdapter adapter;
    public final int position;

    public KernelEditClickListener(BatteryListAdapter batteryListAdapter, int i) {
        this.adapter = batteryListAdapter;
        this.position = i;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        BatteryListAdapter batteryListAdapter = this.adapter;
        Checks.checkParameter(batteryListAdapter, "this$0");
        Object obj = batteryListAdapter.items.get(this.position);
        Checks.checkValue(obj, "get(...)");
        model.BatteryItem batteryItem = (model.BatteryItem) obj;
        BatteryShellFragment shell = (BatteryShellFragment) batteryListAdapter.editHost;
        shell.getClass();
        // Entries read "name: value". The name goes to the save action and the value fills the
        // text field in advance.
        String k = batteryItem.entry;
        String kernel = strings.StringUtils.substringBefore(k, ": ");
        String value = strings.StringUtils.substringAfter(k, ": ");
        Context context = shell.obtainContext();
        builders.AlertBuilder builder = new builders.AlertBuilder(context, 0);
        View inflate = LayoutInflater.from(context).inflate(2131558439, null, false);
        TextInputEditText textInputEditText = (TextInputEditText) ViewBindings.findChildById(inflate, 2131361932);
        // The text field is required. Without it, the click fails with a NullPointerException that
        // names the resource.
        if (textInputEditText != null) {
            holders.BindingHolder binding = new holders.BindingHolder((LinearLayoutCompat) inflate, 21, textInputEditText);
            builder.setContentView(inflate.getRootView());
            ((TextInputEditText) binding.content).setText(value);
            builder.setPositiveAction(context.getString(2131951753), new SaveValueListener(shell, binding, kernel, this.position, context));
            builder.setNegativeAction(2131951739, new DialogAction(17));
            alert.DialogWindow dialog = builder.build();
            TextInputEditText changeKernelValue = (TextInputEditText) binding.content;
            Checks.checkValue(changeKernelValue, "changeKernelValue");
            dialog.setOnShowListener(new ShowListener(dialog, changeKernelValue, context, 1));
            dialog.show();
            return;
        }
        String resourceName = inflate.getResources().getResourceName(2131361932);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
