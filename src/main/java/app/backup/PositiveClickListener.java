/*
 * Saves the entry from the discharged-voltage dialog. The typed text is clamped between two
 * integer resources and written to the settings' shared preferences. The stored value is then
 * passed to the voltage preference's change listener, so the settings screen shows it.
 */
package app.backup;

import android.content.DialogInterface;
import android.content.res.Resources;

import app.battery.BatteryDialogBinding;
import com.gallaria.batterylab.R;

/**
 * The voltage dialog's save button: stores the typed voltage, brought within the allowed bounds,
 * and hands it to the voltage preference's listener, which shows it.
 */
public final class PositiveClickListener implements DialogInterface.OnClickListener {
    public final SettingsFragment fragment;
    public final int mode;
    public final BatteryDialogBinding binding;

    public PositiveClickListener(SettingsFragment fragment, int mode, BatteryDialogBinding binding) {
        this.fragment = fragment;
        this.mode = mode;
        this.binding = binding;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String text = String.valueOf(binding.editText.getText());
        // An empty field saves nothing.
        if (text.isEmpty()) {
            return;
        }
        Resources resources = fragment.getResources();
        // Clamps to the bounds: with bounds 3000 and 4400, typing 5000 stores 4400 and typing 100
        // stores 3000.
        int voltage = Math.max(resources.getInteger(R.integer.battery_notify_discharged_voltage),
                Math.min(resources.getInteger(R.integer.battery_notify_discharged_voltage_max), Integer.parseInt(text)));
        fragment.pref.prefs.edit().putInt("battery_notify_discharged_voltage", voltage).apply();
        fragment.dischargedVoltagePref.callChangeListener(voltage);
    }
}
