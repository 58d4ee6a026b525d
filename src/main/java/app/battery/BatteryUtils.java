package app.battery;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/** Battery readings, from the sticky battery broadcast. */
public final class BatteryUtils {
    private BatteryUtils() {
    }

    /** The last battery broadcast, or null where there has been none. */
    private static Intent batteryIntent(Context context) {
        return context.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    /** The level in percent, or null where the battery is not known. */
    public static Integer getBatteryLevel(Context context) {
        Intent intent = batteryIntent(context);
        if (intent == null) {
            return null;
        }
        int level = intent.getIntExtra("level", -1);
        int scale = intent.getIntExtra("scale", 100);
        return level < 0 || scale <= 0 ? null : level * 100 / scale;
    }

    /** Whether the battery reports status 2, charging. */
    public static boolean isCharging(Context context) {
        Intent intent = batteryIntent(context);
        return intent != null && intent.getIntExtra("status", 1) == 2;
    }

    /** Whether the history database has been made. */
    public static boolean hasHistory(Context context) {
        return context.getDatabasePath("History.db").exists();
    }
}
