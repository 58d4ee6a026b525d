/*
 * Builds the settings screen from its XML and wires each preference to a change or click listener.
 * It then brings the screen to its stored state: dependent preferences are enabled only when their
 * switch is on, summaries show stored numbers, and some listeners run once with current values.
 * Notification permission and a root check, run on the IO dispatcher, gate further preferences.
 */
package app.backup;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SeekBarPreference;
import androidx.preference.TwoStatePreference;

import access.RootAccessChecker;
import kotlinx.coroutines.CoroutineScopeKt;
import app.scheduler.JobSchedulerHelper;
import app.settings.SoundSettings;
import com.gallaria.batterylab.R;
import kotlinx.coroutines.Dispatchers;

/**
 * The settings screen: battery alerts, the full-charge reminder, the connect sounds and a copy of
 * them in a picked folder, the overlay, the notification permission and the run-at-boot switch.
 */
public final class SettingsFragment extends PreferenceFragmentCompat {
    public static final int REQUEST_CODE = 0;
    public static final int code = 0;
    /**
     * Shared-preferences wrapper made in onCreatePreferences and also written by
     * PositiveClickListener.
     */
    public SoundSettings pref;
    // Request awaiting its result: 0 the sounds' folder, 2 the notification permission
    public int pendingAction;
    public ActivityResultLauncher resultLauncher;
    public ActivityResultLauncher permissionLauncher;
    public Preference chargedLevelPref;
    public Preference dischargedLevelPref;
    /**
     * PositiveClickListener calls this preference's change listener after saving a typed voltage.
     */
    public Preference dischargedVoltagePref;
    public Preference overheatDegreesPref;
    public Preference overcoolDegreesPref;
    public TwoStatePreference fullChargeReminderPref;
    public Preference fullChargeReminderFrequencyPref;
    public Preference requestPermissionPref;
    public Preference permissionGatedPref;
    /** The switch that needs root: enabled once root is granted. */
    public Preference scriptOnBootPref;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.settings);
        pref = new SoundSettings(requireContext());
        // Both launchers are registered here, during creation, because the Activity Result API
        // refuses registration after the fragment has started.
        resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new SettingsPreferenceListener(this, 1));
        permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), new SettingsPreferenceListener(this, 0));

        // bind attaches the listener and returns the preference, typed as the receiving field.
        chargedLevelPref = bind("battery_level_notify_charged", new SettingsPreferenceListener(this, 1));
        bind("battery_notify_charged", new SettingsPreferenceListener(this, 2));
        dischargedLevelPref = bind("battery_level_notify_discharged", new SettingsPreferenceListener(this, 3));
        bind("battery_notify_discharged", new SettingsPreferenceListener(this, 5));
        dischargedVoltagePref = bind("battery_notify_discharged_voltage", new SettingsPreferenceListener(this, 6));
        dischargedVoltagePref.setOnPreferenceClickListener(new SettingsPreferenceListener(this, 4));
        bind("battery_notify_voltage", new SettingsPreferenceListener(this, 8));
        bind("battery_notify_temperature", new SettingsPreferenceListener(this, 10));
        overheatDegreesPref = bind("battery_overheat_degrees", new SettingsPreferenceListener(this, 11));
        overcoolDegreesPref = bind("battery_overcool_degrees", new SettingsPreferenceListener(this, 12));
        bind("battery_notify_full_charge", new SettingsPreferenceListener(this, 13));
        fullChargeReminderPref = bind("full_charge_reminder", new SettingsPreferenceListener(this, 14));
        fullChargeReminderFrequencyPref = bind("full_charge_reminder_frequency", new SettingsPreferenceListener(this, 15));
        findPreference("notification_settings").setOnPreferenceClickListener(new SettingsPreferenceListener(this, 9));
        findPreference("copy_sounds").setOnPreferenceClickListener(new SettingsPreferenceListener(this, 7));
        TwoStatePreference overlay = bind("overlay", new PreferenceChangeListener(this, 10));
        bind("overlay_temperature", new PreferenceChangeListener(this, 0));
        bind("overlay_voltage", new OverlayServiceToggleListener(this, 0));

        // A dependent preference starts enabled only when its switch is checked. The reminder
        // frequency needs both the full-charge switch and the reminder switch on.
        chargedLevelPref.setEnabled(isChecked("battery_notify_charged"));
        dischargedLevelPref.setEnabled(isChecked("battery_notify_discharged"));
        dischargedVoltagePref.setEnabled(isChecked("battery_notify_voltage"));
        overheatDegreesPref.setEnabled(isChecked("battery_notify_temperature"));
        overcoolDegreesPref.setEnabled(isChecked("battery_notify_temperature"));
        fullChargeReminderPref.setEnabled(isChecked("battery_notify_full_charge"));
        fullChargeReminderFrequencyPref.setEnabled(isChecked("battery_notify_full_charge") && fullChargeReminderPref.isChecked());
        // Summaries come straight from stored values, with defaults of 80 and 20 percent; a stored
        // 85, for example, shows as 85%.
        chargedLevelPref.setSummary(pref.prefs.getInt("battery_level_notify_charged", 80) + "%");
        dischargedLevelPref.setSummary(pref.prefs.getInt("battery_level_notify_discharged", 20) + "%");
        // The default here is the same resource PositiveClickListener uses as its lower bound.
        dischargedVoltagePref.setSummary(String.valueOf(pref.prefs.getInt("battery_notify_discharged_voltage",
                getResources().getInteger(R.integer.battery_notify_discharged_voltage))));
        // Each listener is called once with the preference's current value, so whatever it does on
        // a change also runs when the screen opens.
        overheatDegreesPref.callChangeListener(((SeekBarPreference) overheatDegreesPref).getValue());
        overcoolDegreesPref.callChangeListener(((SeekBarPreference) overcoolDegreesPref).getValue());
        fullChargeReminderFrequencyPref.callChangeListener(((ListPreference) fullChargeReminderFrequencyPref).getValue());
        // The three lists get listener modes 26, 27 and 28 in array order, so reordering the array
        // changes the mode each key gets.
        String[] lists = {"overlay_position", "overlay_opacity", "overlay_text_color"};
        for (int i = 0; i < lists.length; i++) {
            ListPreference list = bind(lists[i], new PreferenceChangeListener(this, 26 + i));
            list.callChangeListener(list.getValue());
        }
        onOverlayToggled(overlay.isChecked());

        requestPermissionPref = findPreference("request_permission");
        permissionGatedPref = findPreference("alerts");
        // Before API 33 notifications need no runtime permission, so they count as granted; from
        // API 33 the POST_NOTIFICATIONS grant decides.
        boolean granted = Build.VERSION.SDK_INT < 33 || ContextCompat.checkSelfPermission(requireContext(),
                Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
        // Without the grant the request entry shows and the alerts group is disabled.
        requestPermissionPref.setVisible(!granted);
        permissionGatedPref.setEnabled(granted);
        requestPermissionPref.setOnPreferenceClickListener(p -> {
            // Set before the launch so the value is already in place when the shared result
            // listener runs.
            pendingAction = 2;
            permissionLauncher.launch(new String[]{Manifest.permission.POST_NOTIFICATIONS});
            return true;
        });

        scriptOnBootPref = findPreference("execute_script_on_boot");
        RootAccessChecker rootChecker = new RootAccessChecker(requireContext(), 0);
        // isRootGranted may start su, so it runs on the IO dispatcher rather than the main thread.
        // Its result goes to DelayedPreferenceLauncher along with this fragment.
        JobSchedulerHelper.launchWithDefaults(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), Dispatchers.getIO(),
                (scope, cont) -> DelayedPreferenceLauncherKt.DelayedPreferenceLauncher(this, rootChecker.isRootGranted(), cont), 2);
    }

    /** The overlay switch changed: the overlay's options apply only while it is on. */
    public void onOverlayToggled(Boolean enabled) {
        // Boolean.TRUE.equals treats a null argument as off instead of failing on unboxing.
        findPreference("overlay_options").setEnabled(Boolean.TRUE.equals(enabled));
    }

    private boolean isChecked(String key) {
        // The key must name a two-state preference such as a switch, since the result is cast
        // without a check.
        return ((TwoStatePreference) findPreference(key)).isChecked();
    }

    private <T extends Preference> T bind(String key, Preference.OnPreferenceChangeListener listener) {
        // The key must exist in the XML, because the listener is set on the result with no null
        // check.
        T found = findPreference(key);
        found.setOnPreferenceChangeListener(listener);
        return found;
    }
}
