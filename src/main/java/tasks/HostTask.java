package tasks;

import app.backup.BatteryShellFragment;

/**
 * Runs after a battery shell row's toggle or edit (mode 2): lists the nodes again, so the row
 * shows its node's value and script.sh's link as they now are.
 */
public final class HostTask implements Runnable {
    public final Object host;
    public final int index;
    public final String kernel;
    public final int mode;

    public HostTask(Object host, int index, String kernel, int mode) {
        this.host = host;
        this.index = index;
        this.kernel = kernel;
        this.mode = mode;
    }

    @Override
    public void run() {
        BatteryShellFragment shell = (BatteryShellFragment) host;
        if (shell.isAdded()) {
            shell.refreshBatteryList();
        }
    }
}
