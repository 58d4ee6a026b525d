/*
 * Runs as a foreground service that turns battery and power broadcasts into session values in
 * BatteryState, one-off alerts and a refreshed status notification. onCreate creates the two
 * channels, posts the ongoing notification and registers three receivers, which onDestroy
 * unregisters. Each battery-changed broadcast adds time and readings to a started, plugged-in
 * session, checks the alerts and reposts the notification when the level or status changed.
 * Power-disconnected closes the session, stores it through EntryStore and updates the main window
 * if one is open.
 */
package com.gallaria.batterylab.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.SystemClock;
import android.view.MenuItem;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import app.backup.ChargeScreen;
import app.battery.BatteryUtils;
import app.icons.IconResolver;
import app.monitor.BatteryState;
import app.power.PowerConnectReceiver;
import app.settings.SoundSettings;
import app.sound.SoundPlayer;

import com.gallaria.batterylab.MainActivity;
import com.gallaria.batterylab.MainApp;
import com.gallaria.batterylab.R;

import data.EntryStore;

import java.util.Objects;

/**
 * The battery monitor: runs in the foreground while the app is installed and started, follows the
 * battery broadcasts (the charging session's values, the alerts the settings configure), stores a
 * finished charging session in the history and plays the connect and disconnect sounds.
 */
public final class BatteryLabService extends Service {
    private static final String MONITOR_CHANNEL = "monitor";
    private static final String ALERTS_CHANNEL = "alerts";
    /**
     * Alerts use ids 102 to 104, so they never replace this ongoing notification. Alerts with the
     * same id replace each other, such as the charged-level and discharged alerts on 102.
     */
    private static final int NOTIFICATION_ID = 101;

    public static BatteryLabService instance;

    public boolean isRunning;
    public boolean powerEventInProgress;
    public int chargeStartLevel;
    public boolean chargingStarted;

    private final PowerConnectReceiver powerConnectReceiver = new PowerConnectReceiver();
    private final SoundPlayer soundPlayer = new SoundPlayer();
    private SharedPreferences prefs;
    /** The time of the session's last update: its start at power-connected, then its last plugged-in reading. */
    public long lastUpdate;

    private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_POWER_DISCONNECTED.equals(intent.getAction())) {
                onPowerDisconnected();
            } else {
                onBatteryChanged(intent);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        prefs = new SoundSettings(this).prefs;
        BatteryState.notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        NotificationManagerCompat channels = NotificationManagerCompat.from(this);
        channels.createNotificationChannel(new NotificationChannelCompat.Builder(MONITOR_CHANNEL,
                NotificationManagerCompat.IMPORTANCE_LOW).setName(getString(R.string.channel_monitor)).build());
        channels.createNotificationChannel(new NotificationChannelCompat.Builder(ALERTS_CHANNEL,
                NotificationManagerCompat.IMPORTANCE_HIGH).setName(getString(R.string.channel_alerts)).build());
        // The same id is reused by each refresh in onBatteryChanged, so the ongoing notification
        // is replaced rather than duplicated.
        startForeground(NOTIFICATION_ID, monitorNotification());
        registerReceiver(powerConnectReceiver, new IntentFilter(Intent.ACTION_POWER_CONNECTED));
        IntentFilter power = new IntentFilter(Intent.ACTION_POWER_CONNECTED);
        power.addAction(Intent.ACTION_POWER_DISCONNECTED);
        registerReceiver(soundPlayer, power);
        // ACTION_BATTERY_CHANGED is sticky, so registering delivers the last battery broadcast at
        // once and the first onBatteryChanged runs without waiting for a change.
        IntentFilter battery = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        battery.addAction(Intent.ACTION_POWER_DISCONNECTED);
        registerReceiver(batteryReceiver, battery);
        isRunning = true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        isRunning = false;
        unregisterReceiver(powerConnectReceiver);
        unregisterReceiver(soundPlayer);
        unregisterReceiver(batteryReceiver);
        instance = null;
        super.onDestroy();
    }

    /**
     * Built from fresh readings: the icon follows IconResolver's level band, and the title and
     * expanded text, the latter with health on, come from powerConnectReceiver. For example, 45
     * percent while charging gives battery_charging_half.
     */
    private Notification monitorNotification() {
        Integer level = BatteryUtils.getBatteryLevel(this);
        boolean charging = BatteryUtils.isCharging(this);
        return new NotificationCompat.Builder(this, MONITOR_CHANNEL)
                .setSmallIcon(IconResolver.getBatteryIcon(level, charging))
                .setContentTitle(powerConnectReceiver.getSummaryText(this, false, false))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(powerConnectReceiver.getDetailsText(this, false, true)))
                .setOngoing(true)
                .build();
    }

    private void onBatteryChanged(Intent intent) {
        MainApp.batteryIntent = intent;
        BatteryState.isBatteryPresent = intent.getBooleanExtra("present", false);
        Integer level = BatteryUtils.getBatteryLevel(this);
        int status = intent.getIntExtra("status", 1);
        boolean plugged = intent.getIntExtra("plugged", 0) != 0;
        if (chargingStarted && plugged) {
            trackSession(level, true);
        }
        // The level comes from BatteryUtils, not from the intent. With no level known, the alerts
        // are skipped but the change check below still runs.
        if (level != null) {
            checkAlerts(level, status, plugged);
        }
        // Objects.equals copes with a null level on either side. The notification is rebuilt only
        // on a change, such as 54 to 55 percent, not on broadcasts that change only temperature or
        // voltage.
        if (!Objects.equals(level, BatteryState.batteryLevel) || status != BatteryState.batteryStatus) {
            BatteryUtils.recordBatteryLevel(level, status);
            BatteryState.notificationManager.notify(NOTIFICATION_ID, monitorNotification());
        }
    }

    /**
     * Adds the time since the session's last update to the session and, for a plugged-in reading, this
     * reading's current and temperature; the unplug adds its time only.
     */
    private void trackSession(Integer level, boolean reading) {
        long now = SystemClock.elapsedRealtime();
        long elapsed = now - lastUpdate;
        lastUpdate = now;
        // Checked before the elapsed time is added: a session with no time yet treats this reading
        // as its first, so its current and temperature seed the max and min instead of being
        // compared with the stored values.
        boolean first = BatteryState.chargingTime == 0;
        BatteryState.chargingTime += elapsed;
        // The whole interval is credited to the screen state at this moment: 60 s spent mostly
        // with the screen off count as screen-on if the screen is on now.
        if (((PowerManager) getSystemService(POWER_SERVICE)).isInteractive()) {
            BatteryState.screenOnTime += elapsed;
        } else {
            BatteryState.screenOffTime += elapsed;
        }
        if (!reading) {
            return;
        }
        // Latched once, at the first reading at 100 percent or more, to the session time so far;
        // later readings leave it unchanged.
        if (BatteryState.fullChargeTime == 0 && level != null && level >= 100) {
            BatteryState.fullChargeTime = BatteryState.chargingTime;
        }
        int current = (int) Math.round(BatteryUtils.getCurrent(this));
        double temperature = BatteryUtils.getTemperature(this);
        BatteryState.maxChargeCurrent = first ? current : Math.max(BatteryState.maxChargeCurrent, current);
        BatteryState.minChargeCurrent = first ? current : Math.min(BatteryState.minChargeCurrent, current);
        BatteryState.maxTemperature = first ? temperature : Math.max(BatteryState.maxTemperature, temperature);
        // For the average below: with 30 °C over 600,000 ms and a new 10,000 ms interval at 36 °C,
        // the result is (30·600000 + 36·10000) / 610000 ≈ 30.1.
        BatteryState.minTemperature = first ? temperature : Math.min(BatteryState.minTemperature, temperature);
        // weighted by time, so a reading counts for as long as it held
        BatteryState.averageTemperature = BatteryState.chargingTime == 0 ? temperature
                : (BatteryState.averageTemperature * (BatteryState.chargingTime - elapsed) + temperature * elapsed) / BatteryState.chargingTime;
    }

    /** Posts each alert that the settings turn on, once per charging session while its flag is armed. */
    private void checkAlerts(int level, int status, boolean plugged) {
        Resources res = getResources();
        double temperature = BatteryUtils.getTemperature(this);
        if (plugged) {
            // Needs the armed flag, the setting (on by default) and a level at or above the
            // threshold (80 by default). Reaching 80 percent fires the alert once and clears the
            // flag, so 81 percent stays silent.
            if (BatteryState.notifyChargedLevel && prefs.getBoolean("battery_notify_charged", true)
                    && level >= prefs.getInt("battery_level_notify_charged", 80)) {
                BatteryState.notifyChargedLevel = false;
                alert(102, getString(R.string.alert_charged, level));
            }
            // Status 5 is BatteryManager.BATTERY_STATUS_FULL, so a battery that reports full fires
            // this alert even below 100 percent.
            if (BatteryState.notifyFullCharge && prefs.getBoolean("battery_notify_full_charge", true)
                    && (status == 5 || level >= 100)) {
                BatteryState.notifyFullCharge = false;
                alert(103, getString(R.string.alert_full));
            }
        } else if (BatteryState.notifyDischargedLevel) {
            int voltage = (int) Math.round(BatteryUtils.getVoltage(this) * 1000);
            // The level alert is tried first. The voltage alert, off by default, is tried only
            // when the level alert does not fire. Both clear the same flag, so at most one of them
            // fires until the flag is set again.
            if (prefs.getBoolean("battery_notify_discharged", true) && level <= prefs.getInt("battery_level_notify_discharged", 20)) {
                BatteryState.notifyDischargedLevel = false;
                alert(102, getString(R.string.alert_discharged, level));
            } else if (prefs.getBoolean("battery_notify_voltage", false) && voltage <= prefs.getInt(
                    "battery_notify_discharged_voltage", res.getInteger(R.integer.battery_notify_discharged_voltage))) {
                BatteryState.notifyDischargedLevel = false;
                alert(102, getString(R.string.alert_voltage, voltage));
            }
        }
        // Temperature alerts run whether plugged or not, and overcool is tested only when overheat
        // does not fire. With thresholds of 45 and 5, a reading of 46 fires overheat and skips
        // overcool.
        if (prefs.getBoolean("battery_notify_temperature", true)) {
            if (BatteryState.notifyOverheat && temperature >= prefs.getInt("battery_overheat_degrees",
                    res.getInteger(R.integer.battery_overheat_degrees))) {
                BatteryState.notifyOverheat = false;
                alert(104, getString(R.string.alert_overheat, temperature));
            } else if (BatteryState.notifyOvercool && temperature <= prefs.getInt("battery_overcool_degrees",
                    res.getInteger(R.integer.battery_overcool_degrees))) {
                BatteryState.notifyOvercool = false;
                alert(104, getString(R.string.alert_overcool, temperature));
            }
        }
    }

    private void alert(int id, String text) {
        BatteryState.notificationManager.notify(id, new NotificationCompat.Builder(this, ALERTS_CHANNEL)
                .setSmallIcon(R.drawable.ic_warning).setContentTitle(text).setAutoCancel(true).build());
    }

    /**
     * Stores the charging session that ends here, lets the next power-connected broadcast start one and
     * shows the discharging status in the battery menu entry and, on ChargeScreen, the top bar.
     */
    private void onPowerDisconnected() {
        Integer level = BatteryUtils.getBatteryLevel(this);
        if (chargingStarted) {
            // Passing false adds the time from the last update to the unplug, so the stored
            // duration includes the final interval but no new current or temperature.
            trackSession(level, false);
            chargingStarted = false;
            try (EntryStore store = new EntryStore(this)) {
                store.add(new EntryStore.Entry(System.currentTimeMillis(), BatteryState.startLevel,
                        level != null ? level : 0, BatteryState.startCapacity, BatteryState.chargingTime,
                        BatteryState.fullChargeTime, BatteryState.screenOnTime, BatteryState.screenOffTime,
                        BatteryState.maxChargeCurrent, BatteryState.minChargeCurrent, BatteryState.maxTemperature,
                        BatteryState.minTemperature, BatteryState.averageTemperature));
            }
        }
        MainApp.isPowerConnected = false;
        MainActivity activity = MainActivity.instance;
        // The window is touched only while MainActivity.instance is set and showing a screen. The
        // top bar title changes only on ChargeScreen, while the battery menu entry, when found, is
        // updated on any screen.
        if (activity != null && activity.currentFragment != null) {
            if (activity.currentFragment instanceof ChargeScreen) {
                activity.getTopAppBar().setTitle(R.string.battery_discharging);
            }
            MenuItem item = activity.getToolbar().getMenu().findItem(R.id.batteryIconBatteryLab);
            if (item != null) {
                item.setTitle(R.string.battery_discharging);
                // Charging is passed as false, so the icon shows the level's discharging band; for
                // example, 45 percent gives battery_half.
                item.setIcon(IconResolver.getBatteryIcon(level, false));
            }
        }
    }
}
