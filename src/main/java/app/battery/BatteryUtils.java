package app.battery;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import app.monitor.BatteryInfoProvider;
import app.monitor.BatteryState;

import com.gallaria.batterylab.R;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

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

    /** Micro units (µA, µAh, as BatteryManager reports them) in one milli unit. */
    public static int getMeasureUnit() {
        return 1000;
    }

    /** A charge in µAh as mAh. */
    public static double convertCapacity(double batteryCapacity) {
        return batteryCapacity / getMeasureUnit();
    }

    /** A current in µA as mA; a raw value is one the device already reports in mA. */
    public static double convertCurrent(int value, boolean useRawValue) {
        return useRawValue ? value : (double) value / getMeasureUnit();
    }

    /** The charge left in the battery, in mAh (0 where the device does not tell). */
    public static double getCapacity(Context context) {
        BatteryManager manager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        return convertCapacity(Math.max(manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER), 0));
    }

    /** The current now, in mA. */
    public static double getCurrent(Context context) {
        BatteryManager manager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        return convertCurrent(manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW), false);
    }

    /** The full capacity in mAh, estimated from the charge left and the level. */
    public static int getRatedCapacity(BatteryInfoProvider provider, Context context) {
        Integer level = provider.getBatteryLevel(context);
        return level == null || level <= 0 ? 0 : (int) Math.round(provider.getCapacity(context) * 100 / level);
    }

    /** The voltage in volts. */
    public static double getVoltage(Context context) {
        Intent intent = batteryIntent(context);
        return intent == null ? 0 : intent.getIntExtra("voltage", 0) / 1000.0;
    }

    /** The temperature in °C. */
    public static double getTemperature(Context context) {
        Intent intent = batteryIntent(context);
        return intent == null ? 0 : intent.getIntExtra("temperature", 0) / 10.0;
    }

    /** Keeps the reading the monitor last showed. */
    public static void recordBatteryLevel(Integer batteryLevel, int status) {
        BatteryState.batteryLevel = batteryLevel;
        BatteryState.batteryStatus = status;
    }

    /** The level as text, with a percent sign and with the charge left in mAh where asked. */
    public static String formatLevelText(Context context, int batteryLevel, boolean batteryLevelPercentage, boolean batteryCapacityMAH) {
        String text = batteryLevel + (batteryLevelPercentage ? "%" : "");
        return batteryCapacityMAH ? text + " (" + Math.round(getCapacity(context)) + " mAh)" : text;
    }

    /**
     * A battery status (BatteryManager.BATTERY_STATUS_*) as text. With useFilePath the kernel's own
     * words are taken where its power-supply node can be read; with batteryHealth the health follows.
     */
    public static String formatStatusText(Context context, int status, boolean useFilePath, boolean batteryHealth) {
        String text = useFilePath ? readNode("status") : null;
        if (text == null) {
            text = label(context, R.array.battery_status, status);
        }
        if (batteryHealth) {
            Intent intent = batteryIntent(context);
            String health = useFilePath ? readNode("health") : null;
            text += " (" + (health != null ? health : label(context, R.array.battery_health,
                    intent != null ? intent.getIntExtra("health", 1) : 1)) + ")";
        }
        return text;
    }

    public static String getStatusText(BatteryInfoProvider provider, Context context, boolean useFilePath, boolean batteryHealth) {
        Intent intent = batteryIntent(context);
        return provider.formatStatusText(context, intent != null ? intent.getIntExtra("status", 1) : 1, useFilePath, batteryHealth);
    }

    /** One line: level and status. */
    public static String getSummaryText(BatteryInfoProvider provider, Context context, boolean useFilePath, boolean batteryHealth) {
        Integer level = provider.getBatteryLevel(context);
        return (level != null ? provider.formatLevelText(context, level, true, false) + ", " : "")
                + provider.getStatusText(context, useFilePath, batteryHealth);
    }

    /** Every reading, one a line. */
    public static String getDetailsText(BatteryInfoProvider provider, Context context, boolean useFilePath, boolean batteryHealth) {
        Integer level = provider.getBatteryLevel(context);
        return context.getString(R.string.battery_details, level != null ? provider.formatLevelText(context, level, true, false) : "-",
                provider.getStatusText(context, useFilePath, batteryHealth), provider.getVoltage(context), getCurrent(context),
                provider.getCapacity(context), provider.getRatedCapacity(context), getTemperature(context));
    }

    private static String label(Context context, int arrayId, int index) {
        String[] labels = context.getResources().getStringArray(arrayId);
        return labels[index >= 0 && index < labels.length ? index : 1];
    }

    /** A value of the battery's power-supply node (under the folder device.root names, where set), or null. */
    private static String readNode(String name) {
        File file = new File(System.getProperty("device.root", "") + "/sys/class/power_supply/battery", name);
        try {
            return new String(Files.readAllBytes(file.toPath())).trim();
        } catch (IOException e) {
            return null;
        }
    }
}
