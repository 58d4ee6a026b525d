/*
 * Runnable that starts a refresh coroutine for BatteryShellFragment. Code 0 runs RefreshTask, and
 * any other code runs SecondaryRefreshTask, with both going through
 * JobSchedulerHelper.launchWithDefaults.
 */
package app.backup;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScopeKt;
import app.scheduler.JobSchedulerHelper;

public final class CoroutineLauncher implements Runnable {
   public final int action;

   public final BatteryShellFragment fragment;

   public CoroutineLauncher(BatteryShellFragment fragment, int action) {
      this.action = action;
      this.fragment = fragment;
   }

   @Override
   public final void run() {
      int action = this.action;
      BatteryShellFragment fragment = this.fragment;
      switch (action) {
         case 0:
            {
               BatteryShellFragment.Companion companion = BatteryShellFragment.Companion;
               Intrinsics.checkNotNullParameter(fragment, "this$0");
               CoroutineDispatcher defaultDispatcher = Dispatchers.getDefault();
               // Both the scope and the dispatcher are Main, so the task starts on the UI thread.
               // Each run builds a new scope that nothing here cancels.
               JobSchedulerHelper.launchWithDefaults(CoroutineScopeKt.CoroutineScope(Dispatchers.getMain()), Dispatchers.getMain(), new RefreshTask(fragment, null), 3);
               return;
            }
         default:
            {
               BatteryShellFragment.Companion companion = BatteryShellFragment.Companion;
               Intrinsics.checkNotNullParameter(fragment, "this$0");
               CoroutineDispatcher defaultDispatcher = Dispatchers.getDefault();
               // Same launch as code 0 except for the task, so any change to dispatchers or the
               // trailing argument must be made in both branches.
               JobSchedulerHelper.launchWithDefaults(CoroutineScopeKt.CoroutineScope(Dispatchers.getMain()), Dispatchers.getMain(), new SecondaryRefreshTask(fragment, null), 3);
               return;
            }
      }
   }
}
