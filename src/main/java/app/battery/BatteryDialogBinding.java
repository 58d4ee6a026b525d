package app.battery;

import android.view.View;

import com.google.android.material.textfield.TextInputEditText;

/** The views of the discharged-voltage dialog: its root and the voltage field. */
public final class BatteryDialogBinding {
    public final View root;
    public final int layout;
    public final TextInputEditText editText;

    public BatteryDialogBinding(View root, int layout, TextInputEditText editText) {
        this.root = root;
        this.layout = layout;
        this.editText = editText;
    }
}
