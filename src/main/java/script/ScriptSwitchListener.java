/*
 * Saves the script editor's run-at-boot switch. Each check change is written as a boolean under
 * execute_script_on_boot in the app's default shared preferences, taken from the stored context.
 */
package script;

import android.content.Context;
import android.widget.CompoundButton;

import androidx.preference.PreferenceManager;

/** The script editor's run-at-boot switch: saves its state under execute_script_on_boot. */
public final class ScriptSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final Context context;
    public final int mode;

    public ScriptSwitchListener(Context context, int mode) {
        this.context = context;
        this.mode = mode;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so the UI thread does not wait on storage.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("execute_script_on_boot", checked).apply();
    }
}
