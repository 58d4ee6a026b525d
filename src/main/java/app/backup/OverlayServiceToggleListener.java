/*
 * Starts the overlay service when a preference changes to Boolean true and OverlayService.instance
 * is null at that moment. Both branches of the selector switch run the same steps: null-check the
 * owner and the preference, narrow the new value to a Boolean, then launch a start request on the
 * main dispatcher with the owner's context.
 */
package app.backup;

import androidx.preference.Preference;

import kotlinx.coroutines.Dispatchers;
import app.prefs.PreferenceChangeHandler;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScopeKt;
import app.scheduler.JobSchedulerHelper;
import app.service.ServiceStartRequest;
import com.gallaria.batterylab.services.OverlayService;

import java.io.Serializable;

public final class OverlayServiceToggleListener implements PreferenceChangeHandler {
    /**
     * Set once by the constructor and never changed. Any value other than 0 goes to the default
     * branch, which behaves exactly like case 0.
     */
    public final int selector;
    public final SettingsFragment owner;

    public OverlayServiceToggleListener(SettingsFragment settingsFragment, int i) {
        this.selector = i;
        this.owner = settingsFragment;
    }

    @Override
    public final void onPreferenceChange(Preference preference, Serializable serializable) {
        switch (this.selector) {
            case 0:
                int i = SettingsFragment.code;
                Intrinsics.checkNotNull(this.owner, "this$0");
                Intrinsics.checkNotNull(preference, "<anonymous parameter 0>");
                // A value that is not a Boolean becomes null, and Intrinsics.areEqual(null, TRUE)
                // is false, so it is ignored like false. A false value never stops a running
                // service here.
                Boolean bool = serializable instanceof Boolean ? (Boolean) serializable : null;
                if (Intrinsics.areEqual(bool, Boolean.TRUE)) {
                    if (OverlayService.instance == null) {
                        // The request is built with the owner's context as it is when the change
                        // happens. It runs in a new coroutine scope bound to the main dispatcher,
                        // so the start happens asynchronously after this method returns.
                        JobSchedulerHelper.launchWithDefaults(CoroutineScopeKt.CoroutineScope(Dispatchers.getMain()), Dispatchers.getMain(), new ServiceStartRequest(OverlayService.class, this.owner.requireContext(), false, null), 2);
                        return;
                    }
                    return;
                }
                return;
            default:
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
        }
    }
}
