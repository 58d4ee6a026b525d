package access;

import android.content.Context;

import java.io.File;

import shell.ShellExecutor;

/**
 * Tells whether the device has root: an su binary on the PATH or in one of the usual places, and
 * whether su runs. The system property device.root, where set, names the folder that stands for
 * the device's root (see the shell stand-in).
 */
public final class RootAccessChecker {
    private static final String[] SU_DIRS = {"/system/xbin", "/system/bin", "/sbin", "/system/sbin", "/su/bin",
            "/vendor/bin", "/data/local/xbin", "/data/local/bin"};

    public final Context context;
    public final int flags;

    public RootAccessChecker(Context context, int flags) {
        this.context = context;
        this.flags = flags;
    }

    public boolean isAvailable() {
        String root = System.getProperty("device.root", "");
        String path = System.getenv("PATH");
        for (String dir : path != null ? path.split(":") : new String[0]) {
            if (new File(root + dir, "su").exists()) {
                return true;
            }
        }
        for (String dir : SU_DIRS) {
            if (new File(root + dir, "su").exists()) {
                return true;
            }
        }
        return false;
    }

    public boolean isRootGranted() {
        return isAvailable() && ShellExecutor.cmd("su").exec().isSuccess();
    }
}
