package app.backup;

import action.ActionCallback;
import dispatchers.DispatcherProvider;
import mainthread.MainDispatcher;
import pool.DispatcherHolder;
import app.scheduler.Checks;
import app.scheduler.JobSchedulerHelper;

/**
 * Callback bound to one fragment. The action fixed at construction picks the task that run()
 * starts: 0 starts RefreshTask, and any other value starts SecondaryRefreshTask.
 */
public final class CoroutineLauncher implements ActionCallback {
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
               BatteryShellFragment companion = BatteryShellFragment.COMPANION;
               Checks.checkParameter(fragment, "this$0");
               DispatcherHolder defaultDispatcher = DispatcherProvider.defaultDispatcher;
               // The task is launched in a scope built from the main dispatcher, so it is tied to
               // that dispatcher, not the default one read above.
               JobSchedulerHelper.launch(Checks.scopeOf(MainDispatcher.dispatcher), null, new RefreshTask(fragment, null), 3);
               return;
            }
         default:
            {
               BatteryShellFragment companion = BatteryShellFragment.COMPANION;
               Checks.checkParameter(fragment, "this$0");
               DispatcherHolder defaultDispatcher = DispatcherProvider.defaultDispatcher;
               JobSchedulerHelper.launch(Checks.scopeOf(MainDispatcher.dispatcher), null, new SecondaryRefreshTask(fragment, null), 3);
               return;
            }
      }
   }
}
