package app.permissions;

import android.content.Context;
import android.provider.Settings;

/** The special permission that MIUI withholds: drawing over other apps, which the overlay needs. */
public final class PermissionStatus {
    private PermissionStatus() {
    }

    public static boolean isGranted(Context context) {
        return Settings.canDrawOverlays(context);
    }
}
