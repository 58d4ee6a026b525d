/*
 * Handles preference-change callbacks for the settings screen, choosing the behaviour from an
 * integer selector fixed when the listener is built. Most selectors, and every value no case
 * matches, start the overlay service when the new value is Boolean true and
 * OverlayService.instance is null. Selector 10 also asks BatteryState.canStartOverlay before
 * starting, stops the service on false, and always reports the value back to the owner through
 * onOverlayToggled. Selectors 26 to 28 read the new value as a String index and use it to pick a
 * summary label from a resource string array.
 */
package app.backup;

import com.gallaria.batterylab.R;
import android.content.Context;
import android.content.Intent;

import androidx.preference.Preference;

import app.monitor.BatteryState;
import kotlinx.coroutines.Dispatchers;
import app.prefs.PreferenceChangeHandler;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScopeKt;
import app.scheduler.JobSchedulerHelper;
import app.service.ServiceStartRequest;
import com.gallaria.batterylab.services.OverlayService;

import java.io.Serializable;

/**
 * Keeps no mutable state of its own. Every call reads the shared static OverlayService.instance,
 * so the outcome depends on whether that field is set when the change arrives.
 */
public final class PreferenceChangeListener implements PreferenceChangeHandler {
    /**
     * Set in the constructor and never reassigned, so a given instance always runs the same
     * branch. Values 0 to 28 have explicit cases; any other value, including negatives, reaches
     * default.
     */
    public final int selector;
    /**
     * Supplies the context used to start and stop the service and the resources for the summary
     * arrays. For selector 10 it also receives the onOverlayToggled callback.
     */
    public final SettingsFragment owner;

    public PreferenceChangeListener(SettingsFragment settingsFragment, int i) {
        this.selector = i;
        this.owner = settingsFragment;
    }

    /**
     * Returns nothing; every effect is a side effect: a coroutine launch, a stopService call, an
     * owner callback or a new summary. Exceptions from the null checks, from parsing or from the
     * array lookups propagate to the caller.
     */
    @Override
    public final void onPreferenceChange(Preference preference, Serializable serializable) {
        // Example: a listener built with selector 27 that receives "2" shows the third opacity
        // label. One built with 40 or -1 falls to default and behaves like case 0.
        switch (this.selector) {
            case 0:
                int i = SettingsFragment.code;
                // Intrinsics.checkNotNull throws NullPointerException with the given message when
                // its argument is null. A null owner or preference therefore stops the call before
                // any service work, even though these branches never otherwise read the
                // preference.
                Intrinsics.checkNotNull(this.owner, "this$0");
                Intrinsics.checkNotNull(preference, "<anonymous parameter 0>");
                // Narrows the Serializable to a Boolean. Any other type, or null, becomes null and
                // is then treated like false.
                Boolean bool = serializable instanceof Boolean ? (Boolean) serializable : null;
                // Only the exact Boolean.TRUE value passes. False, null and non-Boolean values all
                // return with no effect; nothing in this case stops a running service.
                if (Intrinsics.areEqual(bool, Boolean.TRUE)) {
                    // A non-null instance means the service is already recorded, so the branch
                    // returns without queuing a second start request.
                    if (OverlayService.instance == null) {
                        // Creates a fresh CoroutineScope on the main dispatcher and hands it to
                        // the helper together with the same dispatcher and a ServiceStartRequest
                        // for OverlayService. The context comes from the owner at call time and
                        // the third request argument is false.
                        JobSchedulerHelper.launchWithDefaults(CoroutineScopeKt.CoroutineScope(Dispatchers.getMain()), Dispatchers.getMain(), new ServiceStartRequest(OverlayService.class, this.owner.requireContext(), false, null), 2);
                        return;
                    }
                    return;
                }
                return;
            // Cases 1 through 9 run exactly the same steps as case 0. Any change to the start
            // condition has to be repeated in each of them to keep them matching.
            case 1:
                int i2 = SettingsFragment.code;
                Intrinsics.checkNotNull(this.owner, "this$0");
                Intrinsics.checkNotNull(preference, "<anonymous parameter 0>");
                Boolean bool2 = serializable instanceof Boolean ? (Boolean) serializable : null;
                if (Intrinsics.areEqual(bool2, Boolean.TRUE)) {
                    if (OverlayService.instance == null) {
                        JobSchedulerHelper.launchWithDefaults(CoroutineScopeKt.CoroutineScope(Dispatchers.getMain()), Dispatchers.getMain(), new ServiceStartRequest(OverlayService.class, this.owner.requireContext(), false, null), 2);
                        return;
                    }
                    return;
                }
                return;
            case 2:
                int i3 = SettingsFragment.code;
                Intrinsics.checkNotNull(this.owner, "this$0");
                Intrinsics.checkNotNull(preference, "<anonymous parameter 0>");
                Boolean bool3 = serializable instanceof Boolean ? (Boolean) serializable : null;
                if (Intrinsics.areEqual(bool3, Boolean.TRUE)) {
                    if (OverlayService.instance == null) {
                        JobSchedulerHelper.launchWithDefaults(CoroutineScopeKt.CoroutineScope(Dispatchers.getMain()), Dispatchers.getMain(), new ServiceStartRequest(OverlayService.class, this.owner.requireContext(), false, null), 2);
                        return;
                    }
                    return;
                }
                return;
            case 3:
                int i4 = SettingsFragment.code;
                Intrinsics.checkNotNull(this.owner, "this$0");
                Intrinsics.checkNotNull(preference, "<anonymous parameter 0>");
                Boolean bool4 = serializable instanceof Boolean ? (Boolean) serializable : null;
                if (Intrinsics.areEqual(bool4, Boolean.TRUE)) {
                    if (OverlayService.instance == null) {
                        JobSchedulerHelper.launchWithDefaults(CoroutineScopeKt.CoroutineScope(Dispatchers.getMain()), Dispatchers.getMain(), new ServiceStartRequest(OverlayService.class, this.owner.requireContext(), false, null), 2);
                        return;
                    }
                    return;
                }
                return;
            case 4:
                int i5 = SettingsFragment.code;
                Intrinsics.checkNotNull(this.owner, "this$0");
                Intrinsics.checkNotNull(preference, "<anonymous parameter 0>");
                Boolean bool5 = serializable instanceof Boolean ? (Boolean) serializable : null;
                if (Intrinsics.areEqual(bool5, Boolean.TRUE)) {
                    if (OverlayService.instance == null) {
                        JobSchedulerHelper.launchWithDefaults(CoroutineScopeKt.CoroutineScope(Dispatchers.getMain()), Dispatchers.getMain(), new ServiceStartRequest(OverlayService.class, this.owner.requireContext(), false, null), 2);
                        return;
                    }
                    return;
                }
                return;
            case 5:
                int i6 = SettingsFragment.code;
                Intrinsics.checkNotNull(this.owner, "this$0");
                Intrinsics.checkNotNull(preference, "<anonymous parameter 0>");
                Boolean bool6 = serializable instanceof Boolean ? (Boolean) serializable : null;
                if (Intrinsics.areEqual(bool6, Boolean.TRUE)) {
                    if (OverlayService.instance == null) {
                        JobSchedulerHelper.launchWithDefaults(CoroutineScopeKt.CoroutineScope(Dispatchers.getMain()), Dispatchers.getMain(), new ServiceStartRequest(OverlayService.class, this.owner.requireContext(), false, null), 2);
                        return;
                    }
                    return;
                }
                return;
            case 6:
                int i7 = SettingsFragment.code;
                Intrinsics.checkNotNull(this.owner, "this$0");
                Intrinsics.checkNotNull(preference, "<anonymous parameter 0>");
                Boolean bool7 = serializable instanceof Boolean ? (Boolean) serializable : null;
                if (Intrinsics.areEqual(bool7, Boolean.TRUE)) {
                    if (OverlayService.instance == null) {
                        JobSchedulerHelper.launchWithDefaults(CoroutineScopeKt.CoroutineScope(Dispatchers.getMain()), Dispatchers.getMain(), new ServiceStartRequest(OverlayService.class, this.owner.requireContext(), false, null), 2);
                        return;
                    }
                    return;
                }
                return;
            case 7:
                int i8 = SettingsFragment.code;
                Intrinsics.checkNotNull(this.owner, "this$0");
                Intrinsics.checkNotNull(preference, "<anonymous parameter 0>");
                Boolean bool8 = serializable instanceof Boolean ? (Boolean) serializable : null;
                if (Intrinsics.areEqual(bool8, Boolean.TRUE)) {
                    if (OverlayService.instance == null) {
                        JobSchedulerHelper.launchWithDefaults(CoroutineScopeKt.CoroutineScope(Dispatchers.getMain()), Dispatchers.getMain(), new ServiceStartRequest(OverlayService.class, this.owner.requireContext(), false, null), 2);
                        return;
                    }
                    return;
                }
                return;
            case 8:
                int i9 = SettingsFragment.code;
                Intrinsics.checkNotNull(this.owner, "this$0");
                Intrinsics.checkNotNull(preference, "<anonymous parameter 0>");
                Boolean bool9 = serializable instanceof Boolean ? (Boolean) serializable : null;
                if (Intrinsics.areEqual(bool9, Boolean.TRUE)) {
                    if (OverlayService.instance == null) {
                        JobSchedulerHelper.launchWithDefaults(CoroutineScopeKt.CoroutineScope(Dispatchers.getMain()), Dispatchers.getMain(), new ServiceStartRequest(OverlayService.class, this.owner.requireContext(), false, null), 2);
                        return;
                    }
                    return;
                }
                return;
            case 9:
                int i10 = SettingsFragment.code;
                Intrinsics.checkNotNull(this.owner, "this$0");
                Intrinsics.checkNotNull(preference, "<anonymous parameter 0>");
                Boolean bool10 = serializable instanceof Boolean ? (Boolean) serializable : null;
                if (Intrinsics.areEqual(bool10, Boolean.TRUE)) {
                    if (OverlayService.instance == null) {
                        JobSchedulerHelper.launchWithDefaults(CoroutineScopeKt.CoroutineScope(Dispatchers.getMain()), Dispatchers.getMain(), new ServiceStartRequest(OverlayService.class, this.owner.requireContext(), false, null), 2);
                        return;
                    }
                    return;
                }
                return;
            case 10:
                int i11 = SettingsFragment.code;
                Intrinsics.checkNotNull(this.owner, "this$0");
                Intrinsics.checkNotNull(preference, "<anonymous parameter 0>");
                Boolean bool11 = serializable instanceof Boolean ? (Boolean) serializable : null;
                // Start or stop the overlay service to follow the new value
                if (Intrinsics.areEqual(bool11, Boolean.TRUE)) {
                    // The second argument to canStartOverlay repeats the TRUE comparison, so
                    // inside this branch it is always true. Both the null instance and the
                    // canStartOverlay result must hold; if either fails, no start is requested,
                    // but the owner callback below still runs.
                    if (OverlayService.instance == null && BatteryState.canStartOverlay(this.owner.requireContext(), Intrinsics.areEqual(serializable instanceof Boolean ? (Boolean) serializable : null, Boolean.TRUE))) {
                        // The only difference from the shared start path is true as the third
                        // request argument.
                        JobSchedulerHelper.launchWithDefaults(CoroutineScopeKt.CoroutineScope(Dispatchers.getMain()), Dispatchers.getMain(), new ServiceStartRequest(OverlayService.class, this.owner.requireContext(), true, null), 2);
                    }
                } else if (Intrinsics.areEqual(bool11, Boolean.FALSE) && OverlayService.instance != null) {
                    Context context = this.owner.requireContext();
                    // Stops the service with an explicit Intent naming the service class, using
                    // the same owner context as the start path. The boolean result of stopService
                    // is not checked.
                    context.stopService(new Intent(context, OverlayService.class));
                }
                // Runs on every path of this case, including when the start was skipped by either
                // condition. The owner therefore always learns the requested value; a non-Boolean
                // value arrives as null.
                this.owner.onOverlayToggled(serializable instanceof Boolean ? (Boolean) serializable : null);
                return;
            // Cases 11 through 25 run the same steps as case 0: start only on TRUE with no
            // recorded instance, and do nothing otherwise.
            case 11:
                int i12 = SettingsFragment.code;
                Intrinsics.checkNotNull(this.owner, "this$0");
                Intrinsics.checkNotNull(preference, "<anonymous parameter 0>");
                Boolean bool12 = serializable instanceof Boolean ? (Boolean) serializable : null;
                if (Intrinsics.areEqual(bool12, Boolean.TRUE)) {
                    if (OverlayService.instance == null) {
                        JobSchedulerHelper.launchWithDefaults(CoroutineScopeKt.CoroutineScope(Dispatchers.getMain()), Dispatchers.getMain(), new ServiceStartRequest(OverlayService.class, this.owner.requireContext(), false, null), 2);
                        return;
                    }
                    return;
                }
                return;
            case 12:
                int i13 = SettingsFragment.code;
                Intrinsics.checkNotNull(this.owner, "this$0");
                Intrinsics.checkNotNull(preference, "<anonymous parameter 0>");
                Boolean bool13 = serializable instanceof Boolean ? (Boolean) serializable : null;
                if (Intrinsics.areEqual(bool13, Boolean.TRUE)) {
                    if (OverlayService.instance == null) {
                        JobSchedulerHelper.launchWithDefaults(CoroutineScopeKt.CoroutineScope(Dispatchers.getMain()), Dispatchers.getMain(), new ServiceStartRequest(OverlayService.class, this.owner.requireContext(), false, null), 2);
                        return;
                    }
                    return;
                }
                return;
            case 13:
                int i14 = SettingsFragment.code;
                Intrinsics.checkNotNull(this.owner, "this$0");
                Intrinsics.checkNotNull(preference, "<anonymous parameter 0>");
                Boolean bool14 = serializable instanceof Boolean ? (Boolean) serializable : null;
                if (Intrinsics.areEqual(bool14, Boolean.TRUE)) {
                    if (OverlayService.instance == null) {
                        JobSchedulerHelper.launchWithDefaults(CoroutineScopeKt.CoroutineScope(Dispatchers.getMain()), Dispatchers.getMain(), new ServiceStartRequest(OverlayService.class, this.owner.requireContext(), false, null), 2);
                        return;
                    }
                    return;
                }
                return;
            case 14:
                int i15 = SettingsFragment.code;
                Intrinsics.checkNotNull(this.owner, "this$0");
                Intrinsics.checkNotNull(preference, "<anonymous parameter 0>");
                Boolean bool15 = serializable instanceof Boolean ? (Boolean) serializable : null;
                if (Intrinsics.areEqual(bool15, Boolean.TRUE)) {
                    if (OverlayService.instance == null) {
                        JobSchedulerHelper.launchWithDefaults(CoroutineScopeKt.CoroutineScope(Dispatchers.getMain()), Dispatchers.getMain(), new ServiceStartRequest(OverlayService.class, this.owner.requireContext(), false, null), 2);
                        return;
                    }
                    return;
                }
                return;
            case 15:
                int i16 = SettingsFragment.code;
                Intrinsics.checkNotNull(this.owner, "this$0");
                Intrinsics.checkNotNull(preference, "<anonymous parameter 0>");
                Boolean bool16 = serializable instanceof Boolean ? (Boolean) serializable : null;
                if (Intrinsics.areEqual(bool16, Boolean.TRUE)) {
                    if (OverlayService.instance == null) {
                        JobSchedulerHelper.launchWithDefaults(CoroutineScopeKt.CoroutineScope(Dispatchers.getMain()), Dispatchers.getMain(), new ServiceStartRequest(OverlayService.class, this.owner.requireContext(), false, null), 2);
                        return;
                    }
                    return;
                }
                return;
            case 16:
                int i17 = SettingsFragment.code;
                Intrinsics.checkNotNull(this.owner, "this$0");
                Intrinsics.checkNotNull(preference, "<anonymous parameter 0>");
                Boolean bool17 = serializable instanceof Boolean ? (Boolean) serializable : null;
                if (Intrinsics.areEqual(bool17, Boolean.TRUE)) {
                    if (OverlayService.instance == null) {
                        JobSchedulerHelper.launchWithDefaults(CoroutineScopeKt.CoroutineScope(Dispatchers.getMain()), Dispatchers.getMain(), new ServiceStartRequest(OverlayService.class, this.owner.requireContext(), false, null), 2);
                        return;
                    }
                    return;
                }
                return;
            case 17:
                int i18 = SettingsFragment.code;
                Intrinsics.checkNotNull(this.owner, "this$0");
                Intrinsics.checkNotNull(preference, "<anonymous parameter 0>");
                Boolean bool18 = serializable instanceof Boolean ? (Boolean) serializable : null;
                if (Intrinsics.areEqual(bool18, Boolean.TRUE)) {
                    if (OverlayService.instance == null) {
                        JobSchedulerHelper.launchWithDefaults(CoroutineScopeKt.CoroutineScope(Dispatchers.getMain()), Dispatchers.getMain(), new ServiceStartRequest(OverlayService.class, this.owner.requireContext(), false, null), 2);
                        return;
                    }
                    return;
                }
                return;
            case 18:
                int i19 = SettingsFragment.code;
                Intrinsics.checkNotNull(this.owner, "this$0");
                Intrinsics.checkNotNull(preference, "<anonymous parameter 0>");
                Boolean bool19 = serializable instanceof Boolean ? (Boolean) serializable : null;
                if (Intrinsics.areEqual(bool19, Boolean.TRUE)) {
                    if (OverlayService.instance == null) {
                        JobSchedulerHelper.launchWithDefaults(CoroutineScopeKt.CoroutineScope(Dispatchers.getMain()), Dispatchers.getMain(), new ServiceStartRequest(OverlayService.class, this.owner.requireContext(), false, null), 2);
                        return;
                    }
                    return;
                }
                return;
            case 19:
                int i20 = SettingsFragment.code;
                Intrinsics.checkNotNull(this.owner, "this$0");
                Intrinsics.checkNotNull(preference, "<anonymous parameter 0>");
                Boolean bool20 = serializable instanceof Boolean ? (Boolean) serializable : null;
                if (Intrinsics.areEqual(bool20, Boolean.TRUE)) {
                    if (OverlayService.instance == null) {
                        JobSchedulerHelper.launchWithDefaults(CoroutineScopeKt.CoroutineScope(Dispatchers.getMain()), Dispatchers.getMain(), new ServiceStartRequest(OverlayService.class, this.owner.requireContext(), false, null), 2);
                        return;
                    }
                    return;
                }
                return;
            case 20:
                int i21 = SettingsFragment.code;
                Intrinsics.checkNotNull(this.owner, "this$0");
                Intrinsics.checkNotNull(preference, "<anonymous parameter 0>");
                Boolean bool21 = serializable instanceof Boolean ? (Boolean) serializable : null;
                if (Intrinsics.areEqual(bool21, Boolean.TRUE)) {
                    if (OverlayService.instance == null) {
                        JobSchedulerHelper.launchWithDefaults(CoroutineScopeKt.CoroutineScope(Dispatchers.getMain()), Dispatchers.getMain(), new ServiceStartRequest(OverlayService.class, this.owner.requireContext(), false, null), 2);
                        return;
                    }
                    return;
                }
                return;
            case 21:
                int i22 = SettingsFragment.code;
                Intrinsics.checkNotNull(this.owner, "this$0");
                Intrinsics.checkNotNull(preference, "<anonymous parameter 0>");
                Boolean bool22 = serializable instanceof Boolean ? (Boolean) serializable : null;
                if (Intrinsics.areEqual(bool22, Boolean.TRUE)) {
                    if (OverlayService.instance == null) {
                        JobSchedulerHelper.launchWithDefaults(CoroutineScopeKt.CoroutineScope(Dispatchers.getMain()), Dispatchers.getMain(), new ServiceStartRequest(OverlayService.class, this.owner.requireContext(), false, null), 2);
                        return;
                    }
                    return;
                }
                return;
            case 22:
                int i23 = SettingsFragment.code;
                Intrinsics.checkNotNull(this.owner, "this$0");
                Intrinsics.checkNotNull(preference, "<anonymous parameter 0>");
                Boolean bool23 = serializable instanceof Boolean ? (Boolean) serializable : null;
                if (Intrinsics.areEqual(bool23, Boolean.TRUE)) {
                    if (OverlayService.instance == null) {
                        JobSchedulerHelper.launchWithDefaults(CoroutineScopeKt.CoroutineScope(Dispatchers.getMain()), Dispatchers.getMain(), new ServiceStartRequest(OverlayService.class, this.owner.requireContext(), false, null), 2);
                        return;
                    }
                    return;
                }
                return;
            case 23:
                int i24 = SettingsFragment.code;
                Intrinsics.checkNotNull(this.owner, "this$0");
                Intrinsics.checkNotNull(preference, "<anonymous parameter 0>");
                Boolean bool24 = serializable instanceof Boolean ? (Boolean) serializable : null;
                if (Intrinsics.areEqual(bool24, Boolean.TRUE)) {
                    if (OverlayService.instance == null) {
                        JobSchedulerHelper.launchWithDefaults(CoroutineScopeKt.CoroutineScope(Dispatchers.getMain()), Dispatchers.getMain(), new ServiceStartRequest(OverlayService.class, this.owner.requireContext(), false, null), 2);
                        return;
                    }
                    return;
                }
                return;
            case 24:
                int i25 = SettingsFragment.code;
                Intrinsics.checkNotNull(this.owner, "this$0");
                Intrinsics.checkNotNull(preference, "<anonymous parameter 0>");
                Boolean bool25 = serializable instanceof Boolean ? (Boolean) serializable : null;
                if (Intrinsics.areEqual(bool25, Boolean.TRUE)) {
                    if (OverlayService.instance == null) {
                        JobSchedulerHelper.launchWithDefaults(CoroutineScopeKt.CoroutineScope(Dispatchers.getMain()), Dispatchers.getMain(), new ServiceStartRequest(OverlayService.class, this.owner.requireContext(), false, null), 2);
                        return;
                    }
                    return;
                }
                return;
            case 25:
                int i26 = SettingsFragment.code;
                Intrinsics.checkNotNull(this.owner, "this$0");
                Intrinsics.checkNotNull(preference, "<anonymous parameter 0>");
                Boolean bool26 = serializable instanceof Boolean ? (Boolean) serializable : null;
                if (Intrinsics.areEqual(bool26, Boolean.TRUE)) {
                    if (OverlayService.instance == null) {
                        JobSchedulerHelper.launchWithDefaults(CoroutineScopeKt.CoroutineScope(Dispatchers.getMain()), Dispatchers.getMain(), new ServiceStartRequest(OverlayService.class, this.owner.requireContext(), false, null), 2);
                        return;
                    }
                    return;
                }
                return;
            case 26:
                int i27 = SettingsFragment.code;
                Intrinsics.checkNotNull(this.owner, "this$0");
                // Unlike the Boolean cases, this branch uses the preference, because the label is
                // written into its summary.
                Intrinsics.checkNotNull(preference, "preference");
                // The label array is read from the owner's resources on each change, so the owner
                // must be able to reach its resources when the callback fires.
                String[] stringArray = this.owner.getResources().getStringArray(R.array.overlay_positions);
                // Only a String value is accepted. Any other type, or null, becomes null and
                // selects the default index.
                String str = serializable instanceof String ? (String) serializable : null;
                // Example: "0" shows stringArray[0], and null shows stringArray[2], so the
                // positions array needs at least three entries. A non-numeric string makes
                // Integer.parseInt throw NumberFormatException, and an index outside the array
                // throws ArrayIndexOutOfBoundsException; in both cases the summary stays
                // unchanged.
                preference.setSummary(stringArray[str != null ? Integer.parseInt(str) : 2]);
                return;
            case 27:
                int i28 = SettingsFragment.code;
                Intrinsics.checkNotNull(this.owner, "this$0");
                Intrinsics.checkNotNull(preference, "preference");
                // Uses the same String-to-index lookup as case 26, but against the opacities
                // array.
                String[] stringArray2 = this.owner.getResources().getStringArray(R.array.overlay_opacities);
                String str2 = serializable instanceof String ? (String) serializable : null;
                // The fallback index 6 needs at least seven entries whenever the value is not a
                // String. For example, "3" shows the fourth label.
                preference.setSummary(stringArray2[str2 != null ? Integer.parseInt(str2) : 6]);
                return;
            case 28:
                int i29 = SettingsFragment.code;
                Intrinsics.checkNotNull(this.owner, "this$0");
                Intrinsics.checkNotNull(preference, "preference");
                // Uses the same lookup again, this time against the text-colour array.
                String[] stringArray3 = this.owner.getResources().getStringArray(R.array.overlay_text_colors);
                String str3 = serializable instanceof String ? (String) serializable : null;
                // The fallback index 0 picks the first label, so only an empty array would fail on
                // the default path. Parsing and range errors behave as in case 26.
                preference.setSummary(stringArray3[str3 != null ? Integer.parseInt(str3) : 0]);
                return;
            // Any selector outside 0 to 28 arrives here and behaves exactly like case 0.
            default:
                int i30 = SettingsFragment.code;
                Intrinsics.checkNotNull(this.owner, "this$0");
                Intrinsics.checkNotNull(preference, "<anonymous parameter 0>");
                Boolean bool27 = serializable instanceof Boolean ? (Boolean) serializable : null;
                // Returns with no effect unless the value is exactly Boolean.TRUE, so false and
                // non-Boolean values leave the service alone.
                if (Intrinsics.areEqual(bool27, Boolean.TRUE)) {
                    if (OverlayService.instance == null) {
                        // The start request is built as in case 0, with false as the third
                        // argument and the owner's current context, and runs on the main
                        // dispatcher.
                        JobSchedulerHelper.launchWithDefaults(CoroutineScopeKt.CoroutineScope(Dispatchers.getMain()), Dispatchers.getMain(), new ServiceStartRequest(OverlayService.class, this.owner.requireContext(), false, null), 2);
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
