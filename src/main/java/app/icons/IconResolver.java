package app.icons;

import com.gallaria.batterylab.R;

/** Picks the battery icon for a level band (up to 20 %, up to 60 %, above), charging or not. */
public final class IconResolver {
    private IconResolver() {
    }

    public static int getBatteryIcon(Integer level, boolean charging) {
        if (level == null) {
            return R.drawable.battery;
        }
        if (level <= 20) {
            return charging ? R.drawable.battery_charging_low : R.drawable.battery_low;
        }
        if (level <= 60) {
            return charging ? R.drawable.battery_charging_half : R.drawable.battery_half;
        }
        return charging ? R.drawable.battery_charging_full : R.drawable.battery_full;
    }
}
