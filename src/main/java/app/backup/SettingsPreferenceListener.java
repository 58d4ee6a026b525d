/*
 * Handles clicks, preference value changes and activity results for a settings screen, choosing
 * what to do from the integer mode it was created with, so one class serves as many separate
 * listeners. Every branch works on the shared SettingsFragment: its SoundSettings store, the
 * preferences it enables, disables or relabels, its result launcher and its pendingAction marker.
 * Value changes keep summaries and enabled states in step, cancel notification 102, 103 or 104,
 * and schedule or cancel the full-charge reminder job under job id 0. The folder-picker click sets
 * pendingAction to 0 before launching, and onResult copies raw sound resources on the IO
 * dispatcher only when that marker and an OK result code are both present.
 */
package app.backup;

import com.gallaria.batterylab.R;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.preference.Preference;
import androidx.preference.TwoStatePreference;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AlertDialog;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import app.battery.BatteryDialogBinding;
import delayed.DelayedClickListener;
import app.monitor.BatteryState;
import dialogs.ShowListener;
import app.prefs.PreferenceChangeHandler;
import prefs.PreferenceClickHandler;
import app.settings.SoundSettings;
import result.ResultCallback;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScopeKt;
import app.scheduler.JobSchedulerHelper;
import kotlinx.coroutines.Dispatchers;
import com.google.android.material.textfield.TextInputEditText;
import com.gallaria.batterylab.services.BatteryLabService;
import com.gallaria.batterylab.services.FullChargeReminderJobService;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Each instance carries one mode, and onClick, onPreferenceChange and onResult all switch on that
 * same value. A mode that one method does not list falls into that method's default branch, so an
 * instance does the intended work only on the callback its mode belongs to.
 */
public final class SettingsPreferenceListener implements PreferenceClickHandler, PreferenceChangeHandler, ResultCallback {
    /**
     * Selects the branch: 4, 7 or any other value for clicks; 1 to 3, 5, 6, 10 to 15 or any other
     * value for value changes; 0 or any other value for results.
     */
    public final int mode;
    /**
     * Fragment whose preferences, settings store, launcher and pendingAction every branch reads or
     * changes.
     */
    public final SettingsFragment fragment;

    public SettingsPreferenceListener(SettingsFragment settingsFragment, int i) {
        this.mode = i;
        this.fragment = settingsFragment;
    }

    /**
     * Opens the discharge-voltage edit dialog in mode 4, the system folder picker in mode 7, and
     * the system notification settings page for this app in any other mode.
     */
    @Override
    public final void onClick(Preference preference) {
        int i = this.mode;
        SettingsFragment settingsFragment = this.fragment;
        switch (i) {
            case 4: {
                int requestCode = SettingsFragment.REQUEST_CODE;
                // checkNotNullParameter throws at once if the fragment or the clicked preference
                // is null, before any dialog or intent is built.
                Intrinsics.checkNotNullParameter(settingsFragment, "this$0");
                Intrinsics.checkNotNullParameter(preference, "it");
                // requireContext throws if the fragment is not attached, so this branch only works
                // while the settings screen is showing.
                MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(settingsFragment.requireContext(), 0);
                // Inflated with no parent and not attached, so the layout becomes the dialog's own
                // content view through setView below.
                View view = LayoutInflater.from(settingsFragment.getContext()).inflate(R.layout.battery_dialog, null, false);
                TextInputEditText textInputEditText = (TextInputEditText) ViewBindings.findChildViewById(view, R.id.change_battery_is_charged_discharged_mv_edit);
                // The layout must contain the voltage edit field; if it does not, the exception
                // names the missing id by its resource name rather than failing later on a null.
                if (textInputEditText == null) {
                    String resourceName = view.getResources().getResourceName(R.id.change_battery_is_charged_discharged_mv_edit);
                    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
                }
                View rootLayout;
                // The inflated root is cast to LinearLayoutCompat, so the layout's top element
                // must be of that type or the cast throws ClassCastException.
                BatteryDialogBinding binding = new BatteryDialogBinding(rootLayout = (LinearLayoutCompat) view, 18, textInputEditText);
                dialogBuilder.setView(rootLayout.getRootView());
                TextView editText = (TextInputEditText) binding.editText;
                SoundSettings soundSettings = settingsFragment.pref;
                // A null pref throws UninitializedPropertyAccessException instead of continuing;
                // the same check guards every later read of pref in this class.
                if (soundSettings == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("pref");
                    throw null;
                }
                int defaultVoltage = settingsFragment.getResources().getInteger(R.integer.battery_notify_discharged_voltage);
                int voltage;
                // The stored voltage is shown only when it lies between the default resource,
                // which doubles as the lower bound, and the max resource, both ends inclusive. A
                // stored value one below the default, or one above the max, makes the field show
                // the default instead, and a missing stored value also yields the default.
                resolve: {
                    if (soundSettings.prefs.getInt("battery_notify_discharged_voltage", defaultVoltage) >= settingsFragment.getResources().getInteger(R.integer.battery_notify_discharged_voltage)) {
                        SoundSettings soundSettings2 = settingsFragment.pref;
                        if (soundSettings2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("pref");
                            throw null;
                        }
                        int defaultVoltage2 = settingsFragment.getResources().getInteger(R.integer.battery_notify_discharged_voltage);
                        if (soundSettings2.prefs.getInt("battery_notify_discharged_voltage", defaultVoltage2)
                                <= settingsFragment.getResources().getInteger(R.integer.battery_notify_discharged_voltage_max)) {
                            voltage = soundSettings2.prefs.getInt("battery_notify_discharged_voltage", defaultVoltage2);
                            break resolve;
                        }
                    }
                    voltage = defaultVoltage;
                }
                // The field is filled with the chosen value as plain digits with no unit, which is
                // the text the user then edits.
                editText.setText(String.valueOf(voltage));
                // The positive listener receives the fragment and the binding, which holds the
                // edit field filled above; the negative button only gets a DelayedClickListener
                // built with 3.
                dialogBuilder.setPositiveButton(settingsFragment.requireContext().getString(R.string.change), new PositiveClickListener(settingsFragment, 0, binding));
                dialogBuilder.setNegativeButton(android.R.string.cancel, new DelayedClickListener(3));
                AlertDialog dialog = dialogBuilder.create();
                TextInputEditText textInputEditText2 = (TextInputEditText) binding.editText;
                Intrinsics.checkNotNullExpressionValue(textInputEditText2, "changeBatteryIsChargedDischargedMvEdit");
                // The show listener is set before show() so that it is in place when the dialog
                // first appears; it is handed the dialog, the edit field and the fragment.
                dialog.setOnShowListener(new ShowListener(dialog, textInputEditText2, settingsFragment, 2));
                dialog.show();
                return;
            }
            case 7: {
                int requestCode = SettingsFragment.REQUEST_CODE;
                Intrinsics.checkNotNullParameter(settingsFragment, "this$0");
                Intrinsics.checkNotNullParameter(preference, "it");
                try {
                    // onResult only copies sounds when pendingAction is 0. It must be set
                    // before launch, or a tree picked here could be treated as another action's
                    // result.
                    settingsFragment.pendingAction = 0;
                    ActivityResultLauncher resultLauncher = settingsFragment.resultLauncher;
                    // Only ActivityNotFoundException is caught by this try, so the exception
                    // thrown for an unset launcher still propagates to the caller.
                    if (resultLauncher == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("resultLauncher");
                        throw null;
                    }
                    // OPEN_DOCUMENT_TREE asks the system to let the user pick a folder; onResult's
                    // default branch acts on a picker result only when pendingAction is 0 and the
                    // result code is -1.
                    resultLauncher.launch(new Intent("android.intent.action.OPEN_DOCUMENT_TREE"));
                } catch (ActivityNotFoundException e) {
                    Context context = settingsFragment.requireContext();
                    Object[] objArr = new Object[1];
                    // getMessage may be null, so toString, which always carries the exception's
                    // class name, is used instead; the text fills the single argument of
                    // error_open_folder in a long toast.
                    String message = e.getMessage();
                    if (message == null) {
                        message = e.toString();
                    }
                    objArr[0] = message;
                    Toast.makeText(context, settingsFragment.getString(R.string.error_open_folder, objArr), Toast.LENGTH_LONG).show();
                }
                return;
            }
            default: {
                int requestCode = SettingsFragment.REQUEST_CODE;
                Intrinsics.checkNotNullParameter(settingsFragment, "this$0");
                Intrinsics.checkNotNullParameter(preference, "it");
                // APP_NOTIFICATION_SETTINGS with the APP_PACKAGE extra opens the system
                // notification page for this app's own package. Unlike the picker branch, no
                // ActivityNotFoundException is caught here.
                Intent intent = new Intent();
                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                intent.putExtra("android.provider.extra.APP_PACKAGE", settingsFragment.requireContext().getPackageName());
                settingsFragment.startActivity(intent);
                return;
            }
        }
    }

    /**
     * Reacts to a preference's new value, which arrives as serializable: it updates summaries,
     * enables or disables dependent preferences, cancels notifications and reschedules or cancels
     * the reminder job. A new value of the wrong type falls back to a stored value, a resource
     * default or false, depending on the mode.
     */
    @Override
    public final void onPreferenceChange(Preference preference, Serializable serializable) {
        int i = this.mode;
        SettingsFragment settingsFragment = this.fragment;
        // enableFrequency is only cleared in mode 13. value, num and bool start as null, and value
        // serves as the fallback in the type tests below, so a non-Boolean new value compares
        // unequal to TRUE and disables the target.
        boolean enableFrequency = true;
        Boolean bool = null;
        Integer num = null;
        Object value = null;
        switch (i) {
            case 1: {
                int requestCode = SettingsFragment.REQUEST_CODE;
                Intrinsics.checkNotNullParameter(settingsFragment, "this$0");
                Intrinsics.checkNotNullParameter(preference, "preference");
                // A non-Integer new value makes the summary show the stored charged level instead,
                // which defaults to 80 when nothing is stored.
                Integer newValue = serializable instanceof Integer ? (Integer) serializable : null;
                int level;
                if (newValue != null) {
                    level = newValue;
                } else {
                    SoundSettings soundSettings = settingsFragment.pref;
                    if (soundSettings == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("pref");
                        throw null;
                    }
                    level = soundSettings.prefs.getInt("battery_level_notify_charged", 80);
                }
                // Shown as a percentage, so a new value of 85 gives "85%". Modes 1, 2, 3, 5, 6 and
                // the default branch each end by cancelling notification 102.
                preference.setSummary(level + "%");
                NotificationManager notificationManager = BatteryState.notificationManager;
                if (notificationManager != null) {
                    notificationManager.cancel(102);
                }
                return;
            }
            case 2: {
                int requestCode = SettingsFragment.REQUEST_CODE;
                Intrinsics.checkNotNullParameter(settingsFragment, "this$0");
                Intrinsics.checkNotNullParameter(preference, "<anonymous parameter 0>");
                Preference preference2 = settingsFragment.chargedLevelPref;
                if (preference2 != null) {
                    // Only a Boolean TRUE enables the charged-level preference; FALSE or a
                    // non-Boolean value disables it, and a null chargedLevelPref is simply
                    // skipped.
                    preference2.setEnabled(Intrinsics.areEqual(serializable instanceof Boolean ? (Boolean) serializable : value, Boolean.TRUE));
                }
                NotificationManager notificationManager = BatteryState.notificationManager;
                if (notificationManager != null) {
                    notificationManager.cancel(102);
                }
                return;
            }
            case 3: {
                int requestCode = SettingsFragment.REQUEST_CODE;
                Intrinsics.checkNotNullParameter(settingsFragment, "this$0");
                Intrinsics.checkNotNullParameter(preference, "preference");
                // Same pattern as mode 1 for the discharged level, whose stored fallback defaults
                // to 20, so a missing value shows "20%".
                Integer newValue = serializable instanceof Integer ? (Integer) serializable : null;
                int level;
                if (newValue != null) {
                    level = newValue;
                } else {
                    SoundSettings soundSettings = settingsFragment.pref;
                    if (soundSettings == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("pref");
                        throw null;
                    }
                    level = soundSettings.prefs.getInt("battery_level_notify_discharged", 20);
                }
                preference.setSummary(level + "%");
                NotificationManager notificationManager = BatteryState.notificationManager;
                if (notificationManager != null) {
                    notificationManager.cancel(102);
                }
                return;
            }
            case 5: {
                int requestCode = SettingsFragment.REQUEST_CODE;
                Intrinsics.checkNotNullParameter(settingsFragment, "this$0");
                Intrinsics.checkNotNullParameter(preference, "<anonymous parameter 0>");
                Preference preference3 = settingsFragment.dischargedLevelPref;
                if (preference3 != null) {
                    // Only TRUE enables the discharged-level preference; any other value disables
                    // it.
                    preference3.setEnabled(Intrinsics.areEqual(serializable instanceof Boolean ? (Boolean) serializable : value, Boolean.TRUE));
                }
                NotificationManager notificationManager = BatteryState.notificationManager;
                if (notificationManager != null) {
                    notificationManager.cancel(102);
                }
                return;
            }
            case 6: {
                int requestCode = SettingsFragment.REQUEST_CODE;
                Intrinsics.checkNotNullParameter(settingsFragment, "this$0");
                Intrinsics.checkNotNullParameter(preference, "preference");
                Integer newValue = serializable instanceof Integer ? (Integer) serializable : null;
                int voltage;
                if (newValue != null) {
                    voltage = newValue;
                } else {
                    SoundSettings soundSettings = settingsFragment.pref;
                    if (soundSettings == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("pref");
                        throw null;
                    }
                    // The fallback default is the same integer resource the voltage dialog in
                    // onClick uses.
                    int defaultVoltage = settingsFragment.getResources().getInteger(R.integer.battery_notify_discharged_voltage);
                    voltage = soundSettings.prefs.getInt("battery_notify_discharged_voltage", defaultVoltage);
                }
                // The voltage summary is the bare number with no unit, so a new value of 4000
                // gives "4000".
                preference.setSummary(String.valueOf(voltage));
                NotificationManager notificationManager = BatteryState.notificationManager;
                if (notificationManager != null) {
                    notificationManager.cancel(102);
                }
                return;
            }
            case 10: {
                int requestCode = SettingsFragment.REQUEST_CODE;
                Intrinsics.checkNotNullParameter(settingsFragment, "this$0");
                Intrinsics.checkNotNullParameter(preference, "<anonymous parameter 0>");
                // One switch drives both the overheat and overcool degree preferences together,
                // and this mode cancels notification 104 instead of 102.
                Preference preference2 = settingsFragment.overheatDegreesPref;
                if (preference2 != null) {
                    preference2.setEnabled(Intrinsics.areEqual(serializable instanceof Boolean ? (Boolean) serializable : null, Boolean.TRUE));
                }
                Preference preference3 = settingsFragment.overcoolDegreesPref;
                if (preference3 != null) {
                    preference3.setEnabled(Intrinsics.areEqual(serializable instanceof Boolean ? (Boolean) serializable : value, Boolean.TRUE));
                }
                NotificationManager notificationManager = BatteryState.notificationManager;
                if (notificationManager != null) {
                    notificationManager.cancel(104);
                }
                return;
            }
            case 11: {
                int requestCode = SettingsFragment.REQUEST_CODE;
                Intrinsics.checkNotNullParameter(settingsFragment, "this$0");
                Intrinsics.checkNotNullParameter(preference, "preference");
                // num and value are set together, so a non-null value means num is non-null too
                // and the unboxing below cannot hit null. A non-Integer value falls back to the
                // overheat resource default, not to a stored preference.
                if (serializable instanceof Integer) {
                    num = (Integer) serializable;
                    value = num;
                }
                // The Fahrenheit part is degrees times 1.8 plus 32, formatted with at most one
                // decimal place: 37 gives "98.6" and 40 gives "104" with no trailing zero.
                int degrees;
                if (value != null) {
                    degrees = num;
                } else {
                    degrees = settingsFragment.getResources().getInteger(R.integer.battery_overheat_degrees);
                }
                // Celsius value followed by its Fahrenheit equivalent
                preference.setSummary(settingsFragment.getString(R.string.degrees_c_f, degrees, new DecimalFormat("#.#").format(degrees * 1.8 + 32.0)));
                return;
            }
            case 12: {
                int requestCode = SettingsFragment.REQUEST_CODE;
                Intrinsics.checkNotNullParameter(settingsFragment, "this$0");
                Intrinsics.checkNotNullParameter(preference, "preference");
                if (serializable instanceof Integer) {
                    num = (Integer) serializable;
                    value = num;
                }
                int degrees;
                if (value != null) {
                    degrees = num;
                } else {
                    degrees = settingsFragment.getResources().getInteger(R.integer.battery_overcool_degrees);
                }
                // Same conversion for the overcool limit, falling back to its own resource
                // default; for example -10 gives "14".
                preference.setSummary(settingsFragment.getString(R.string.degrees_c_f, degrees, new DecimalFormat("#.#").format(degrees * 1.8 + 32.0)));
                return;
            }
            case 13: {
                int requestCode = SettingsFragment.REQUEST_CODE;
                Intrinsics.checkNotNullParameter(settingsFragment, "this$0");
                Intrinsics.checkNotNullParameter(preference, "<anonymous parameter 0>");
                NotificationManager notificationManager = BatteryState.notificationManager;
                if (notificationManager != null) {
                    // Notification 103 is cancelled first, whatever the new value turns out to be.
                    notificationManager.cancel(103);
                }
                // A non-Boolean value leaves value null, so enabled becomes false and the branch
                // behaves as if the switch were turned off.
                if (serializable instanceof Boolean) {
                    bool = (Boolean) serializable;
                    value = bool;
                }
                boolean enabled;
                if (value != null) {
                    enabled = bool;
                } else {
                    enabled = false;
                }
                Preference reminderPref = settingsFragment.fullChargeReminderPref;
                if (reminderPref != null) {
                    // The reminder preference follows this switch directly, and the frequency
                    // preference below is only enabled when both this switch and the reminder are
                    // on.
                    reminderPref.setEnabled(enabled);
                }
                Preference frequencyPref = settingsFragment.fullChargeReminderFrequencyPref;
                if (frequencyPref != null) {
                    TwoStatePreference twoStatePreference;
                    // The frequency preference gets true only when the new value is true and
                    // fullChargeReminderPref exists with isChecked set. It is always passed `enabled`
                    // first, so isChecked here is read after that call.
                    if (!enabled || (twoStatePreference = settingsFragment.fullChargeReminderPref) == null || !twoStatePreference.isChecked()) {
                        enableFrequency = false;
                    }
                    frequencyPref.setEnabled(enableFrequency);
                }
                if (!enabled) {
                    // Turning off cancels job 0, the same id that modes 14 and 15 schedule;
                    // turning on schedules nothing here, leaving that to the reminder preference
                    // itself.
                    JobSchedulerHelper.cancelJob(settingsFragment.requireContext(), 0);
                }
                return;
            }
            case 14: {
                int requestCode = SettingsFragment.REQUEST_CODE;
                Intrinsics.checkNotNullParameter(settingsFragment, "this$0");
                Intrinsics.checkNotNullParameter(preference, "<anonymous parameter 0>");
                // A non-Boolean value counts as off, which disables the frequency preference and
                // leads to the job being cancelled below.
                Boolean newValue = serializable instanceof Boolean ? (Boolean) serializable : null;
                boolean enabled;
                if (newValue != null) {
                    enabled = newValue;
                } else {
                    enabled = false;
                }
                Preference frequencyPref = settingsFragment.fullChargeReminderFrequencyPref;
                if (frequencyPref != null) {
                    frequencyPref.setEnabled(enabled);
                }
                SoundSettings soundSettings = settingsFragment.pref;
                if (soundSettings == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("pref");
                    throw null;
                }
                String defaultFrequency = String.valueOf(settingsFragment.getResources().getInteger(R.integer.full_charge_reminder_frequency_default));
                // The frequency is stored as a string and parsed with parseInt, so a stored string
                // that is not a whole number throws NumberFormatException.
                String frequency = soundSettings.prefs.getString("full_charge_reminder_frequency", defaultFrequency);
                if (frequency != null) {
                    num = Integer.parseInt(frequency);
                    value = num;
                }
                // The job is scheduled only when enabled and BatteryLabService has an instance
                // flagged as running; in every other case, including enabled with the service
                // stopped, job 0 is cancelled.
                if (enabled) {
                    BatteryLabService batteryLabService = BatteryLabService.instance;
                    if (batteryLabService != null && batteryLabService.isRunning) {
                        Context context = settingsFragment.requireContext();
                        // The frequency is taken as minutes, as TimeUnit.MINUTES marks it. A
                        // null stored string falls back to the same resource default.
                        long interval = TimeUnit.MINUTES.toMillis(value != null
                                ? num.intValue() : settingsFragment.getResources().getInteger(R.integer.full_charge_reminder_frequency_default));
                        // For example a stored "30" gives an interval of 1,800,000 ms between
                        // runs.
                        JobSchedulerHelper.schedulePeriodicJob(context, FullChargeReminderJobService.class, 0, interval);
                        return;
                    }
                }
                JobSchedulerHelper.cancelJob(settingsFragment.requireContext(), 0);
                return;
            }
            case 15: {
                int requestCode = SettingsFragment.REQUEST_CODE;
                Intrinsics.checkNotNullParameter(settingsFragment, "this$0");
                Intrinsics.checkNotNullParameter(preference, "preference");
                // The job is always cancelled first. It is scheduled again only when the reminder
                // preference has isChecked set and the service is running, so a stopped service leaves no
                // job behind.
                JobSchedulerHelper.cancelJob(settingsFragment.requireContext(), 0);
                SoundSettings soundSettings = settingsFragment.pref;
                if (soundSettings == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("pref");
                    throw null;
                }
                String defaultFrequency = String.valueOf(settingsFragment.getResources().getInteger(R.integer.full_charge_reminder_frequency_default));
                // The interval is the new value passed in; the preference still holds the old one here.
                String frequency = serializable instanceof String ? (String) serializable
                        : soundSettings.prefs.getString("full_charge_reminder_frequency", defaultFrequency);
                // It is the reminder preference's checked state that is read here, so changing the
                // frequency while the reminder is off leaves only the cancellation above in
                // effect.
                TwoStatePreference reminderPref = settingsFragment.fullChargeReminderPref;
                if (reminderPref != null && reminderPref.isChecked()) {
                    BatteryLabService batteryLabService = BatteryLabService.instance;
                    if (batteryLabService != null && batteryLabService.isRunning) {
                        Context context = settingsFragment.requireContext();
                        int minutes;
                        if (frequency != null) {
                            // For example a new value "45" gives 45 minutes, an interval of
                            // 2,700,000 ms.
                            minutes = Integer.parseInt(frequency);
                        } else {
                            minutes = settingsFragment.getResources().getInteger(R.integer.full_charge_reminder_frequency_default);
                        }
                        long interval = TimeUnit.MINUTES.toMillis(minutes);
                        JobSchedulerHelper.schedulePeriodicJob(context, FullChargeReminderJobService.class, 0, interval);
                    }
                }
                // The labels array must have at least four entries for the 15, 30, 45 and 60
                // cases, and the default index resource must fall inside it; any other minute
                // value, such as 20, uses that default index.
                String[] frequencyLabels = settingsFragment.getResources().getStringArray(R.array.full_charge_reminder_frequencies);
                // The summary uses only the new value, parsed a second time; a non-String value
                // leaves value null and selects the default index.
                String newValue = serializable instanceof String ? (String) serializable : null;
                if (newValue != null) {
                    num = Integer.parseInt(newValue);
                    value = num;
                }
                // 15, 30, 45 and 60 minutes map to the first four labels
                preference.setSummary(frequencyLabels[value == null || num.intValue() != 15
                        ? value == null || num.intValue() != 30
                        ? value == null || num.intValue() != 45
                        ? value == null || num.intValue() != 60 ? settingsFragment.getResources().getInteger(R.integer.full_charge_reminder_frequency_default_index) : 3 : 2 : 1 : 0]);
                return;
            }
            default: {
                int requestCode = SettingsFragment.REQUEST_CODE;
                Intrinsics.checkNotNullParameter(settingsFragment, "this$0");
                Intrinsics.checkNotNullParameter(preference, "<anonymous parameter 0>");
                // A TRUE value enables the discharged-voltage preference and anything else
                // disables it, then notification 102 is cancelled like the other threshold modes.
                Preference preference5 = settingsFragment.dischargedVoltagePref;
                if (preference5 != null) {
                    preference5.setEnabled(Intrinsics.areEqual(serializable instanceof Boolean ? (Boolean) serializable : value, Boolean.TRUE));
                }
                NotificationManager notificationManager = BatteryState.notificationManager;
                if (notificationManager != null) {
                    notificationManager.cancel(102);
                }
                return;
            }
        }
    }

    /**
     * Receives results in two shapes: mode 0 takes a map from permission to granted flag, and any
     * other mode takes an ActivityResult. Each acts only for a particular pendingAction: 2 for
     * permissions, 0 for the folder picker.
     */
    @Override
    public final void onResult(Object obj) {
        int i = this.mode;
        SettingsFragment settingsFragment = this.fragment;
        switch (i) {
            case 0: {
                Map map = (Map) obj;
                int requestCode = SettingsFragment.REQUEST_CODE;
                Intrinsics.checkNotNullParameter(settingsFragment, "this$0");
                // Entries that are denied, or any entry while pendingAction is not 2, change
                // nothing, so a denial never shows the request preference again or disables the
                // gated one.
                for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                    if ((Boolean) entry.getValue() && settingsFragment.pendingAction == 2) {
                        Preference preference = settingsFragment.requestPermissionPref;
                        if (preference != null) {
                            // A granted entry passes false to setVisible on the request preference and true
                            // to setEnabled on the gated preference.
                            preference.setVisible(!(Boolean) entry.getValue());
                        }
                        Preference preference2 = settingsFragment.permissionGatedPref;
                        if (preference2 != null) {
                            preference2.setEnabled((Boolean) entry.getValue());
                        }
                    }
                }
                return;
            }
            default: {
                ActivityResult activityResult = (ActivityResult) obj;
                int requestCode = SettingsFragment.REQUEST_CODE;
                Intrinsics.checkNotNullParameter(settingsFragment, "this$0");
                // Result code -1 is Activity.RESULT_OK, so a picker closed without a choice
                // returns RESULT_CANCELED (0) and copies nothing; a result while another action is
                // pending is also ignored.
                if (settingsFragment.pendingAction == 0 && activityResult.getResultCode() == -1) {
                    // The five raw sound resources, the result Intent holding the picked tree and
                    // the fragment are passed to CopyRawSoundsCoroutine, which is launched on a
                    // scope built on the IO dispatcher so the copying does not block the main
                    // thread.
                    ArrayList sounds = new ArrayList<>(Arrays.asList(R.raw.tone, R.raw.chime, R.raw.beep, R.raw.bell,
                            R.raw.ding));
                    JobSchedulerHelper.launchWithDefaults(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), Dispatchers.getIO(), (scope, cont) -> CopyRawSoundsCoroutineKt.CopyRawSoundsCoroutine(activityResult.getData(), sounds, settingsFragment, cont), 2);
                }
                return;
            }
        }
    }
}
