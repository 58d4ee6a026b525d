/*
 * Tests the battery service and its readings under Robolectric by feeding it fake battery
 * broadcasts and asserting on notifications, preferences, stored sessions and toolbar state. The
 * battery helper sends a sticky ACTION_BATTERY_CHANGED and drains the main looper, so receivers
 * run before the next assertion. startService builds the service and keeps its controller so the
 * @After method can destroy it. Several tests set static fields of BatteryState and MainApp
 * directly, and stopService resets MainApp.isPowerConnected because those statics outlive a single
 * test.
 */
package com.gallaria.batterylab.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.MenuItem;

import androidx.preference.PreferenceManager;

import app.icons.IconResolver;
import app.monitor.BatteryState;
import app.power.PowerConnectReceiver;

import com.gallaria.batterylab.MainActivity;
import com.gallaria.batterylab.MainApp;
import com.gallaria.batterylab.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNotificationManager;

import data.EntryStore;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BatteryMonitorTest {
    /**
     * The Robolectric application that every broadcast, preference and started service in these
     * tests goes through.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<BatteryLabService> service;

    /**
     * Status and plugged use the platform's BatteryManager codes: status 2 is charging, 3
     * discharging and 5 full; plugged 1 is AC and 2 is USB. Voltage is in millivolts and
     * temperature in tenths of a degree, so 450 reads as 45.0 °C; scale is fixed at 100, so level
     * is already a percentage.
     */
    private void battery(int plugged, int status, int level, int voltage, int temperature) {
        // Sticky, so a receiver registered after this call still gets the last reading.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("plugged", plugged)
                .putExtra("status", status).putExtra("level", level).putExtra("scale", 100)
                .putExtra("voltage", voltage).putExtra("temperature", temperature));
        // Delivers the broadcast to the registered receivers before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private BatteryLabService startService(Intent intent) {
        // create followed by startCommand with flags 0 and start id 1 mimics a real start; the
        // controller is kept so stopService can destroy it.
        service = Robolectric.buildService(BatteryLabService.class, intent).create().startCommand(0, 1);
        return service.get();
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void stopService() {
        if (service != null) {
            service.destroy();
        }
        // A static flag that would otherwise carry a connected state into the next test.
        MainApp.isPowerConnected = false;
    }

    @Test
    public void appStartsTheServiceInTheForeground() {
        battery(0, 3, 50, 3900, 300);
        // Starting the activity only records the service intent, because Robolectric does not run
        // the service, so the test builds the service from that intent below.
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(BatteryLabService.class.getName(), started.getComponent().getClassName());

        BatteryLabService running = startService(started);

        assertSame(running, BatteryLabService.instance);
        assertTrue(running.isRunning);
        Notification foreground = shadowOf(running).getLastForegroundNotification();
        // Level 50 of 100 while discharging gives this title, with the half-battery drawable as
        // the small icon.
        assertEquals("50%, Discharging", foreground.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(R.drawable.battery_half, foreground.getSmallIcon().getResId());
        service.destroy();
        service = null;
        // Destroying the service clears the static instance.
        assertNull(BatteryLabService.instance);
    }

    @Test
    public void connectSoundFollowsThePlugTypeAndDisconnectPlaysNothingByDefault() {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("ac_connected_sound", "bell")
                .putString("usb_connected_sound", "chime").apply();
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Gives every media source a 100 ms duration and no preparation delay, so the shadow
        // players can be prepared; the create listener collects one shadow per player made.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        startService(new Intent());

        // USB (plugged 2) connects first, then AC (plugged 1), so the first player must use the
        // USB sound and the second the AC sound.
        battery(2, 2, 50, 4000, 300);
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        battery(1, 2, 50, 4000, 300);
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        shadowOf(Looper.getMainLooper()).idle();

        // No disconnected sound is set, so the disconnect adds no third player.
        assertEquals(2, players.size());
        assertEquals(R.raw.chime, players.get(0).getSourceResId());
        assertEquals(R.raw.bell, players.get(1).getSourceResId());
    }

    @Test
    public void eachAlertIsPostedOnceAtItsThreshold() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("battery_notify_voltage", true).apply();
        // Arms each alert directly, without going through the preferences.
        BatteryState.notifyChargedLevel = BatteryState.notifyFullCharge = BatteryState.notifyDischargedLevel = true;
        BatteryState.notifyOverheat = BatteryState.notifyOvercool = true;
        startService(new Intent());
        ShadowNotificationManager notifications = shadowOf(BatteryState.notificationManager);

        // 79% posts nothing and 80% posts the charged alert at id 102, so 80 is the threshold
        // here.
        battery(1, 2, 79, 4100, 300);
        assertNull(notifications.getNotification(102));
        battery(1, 2, 80, 4100, 300);
        assertEquals("Battery charged to 80%", title(notifications.getNotification(102)));
        // Status 5 with 450 (45.0 °C) posts the full-charge alert at id 103 and the overheat alert
        // at id 104 from the same reading.
        battery(1, 5, 100, 4300, 450);
        assertEquals("Battery fully charged", title(notifications.getNotification(103)));
        assertEquals("Battery is overheating: 45.0 °C", title(notifications.getNotification(104)));
        // After clearing, a still-full and hotter reading posts nothing, which shows each alert
        // fires once rather than on every reading.
        BatteryState.notificationManager.cancelAll();
        battery(1, 5, 100, 4300, 460);
        assertEquals(0, notifications.size());

        // Unplugged at 3300 mV and 5.0 °C: the voltage alert reuses id 102 and the cold alert
        // reuses id 104.
        battery(0, 3, 40, 3300, 50);
        assertEquals("Battery voltage dropped to 3300 mV", title(notifications.getNotification(102)));
        assertEquals("Battery is too cold: 5.0 °C", title(notifications.getNotification(104)));
        // Re-arms the discharged-level alert so the 20% reading can post it, again at id 102.
        BatteryState.notifyDischargedLevel = true;
        battery(0, 3, 20, 3300, 300);
        assertEquals("Battery discharged to 20%", title(notifications.getNotification(102)));
    }

    @Test
    public void powerConnectedStartsANewSessionOnlyWhileTheServiceRuns() {
        // Before the service runs, a connect broadcast changes neither the flag nor the activity's
        // title.
        battery(0, 3, 30, 4000, 300);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        battery(2, 2, 30, 4000, 300);
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(MainApp.isPowerConnected);
        assertEquals("Discharging", String.valueOf(activity.getTopAppBar().getTitle()));

        BatteryLabService running = startService(new Intent());
        // Leftover values from an earlier session; the connect below must reset them and re-arm
        // both alerts.
        BatteryState.chargingTime = 5000;
        BatteryState.maxTemperature = 40;
        BatteryState.notifyFullCharge = BatteryState.notifyOverheat = false;
        // Stale full-charge and temperature notifications that the new session must cancel.
        BatteryState.notificationManager.notify(103, new Notification());
        BatteryState.notificationManager.notify(104, new Notification());
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        shadowOf(Looper.getMainLooper()).idle();

        // The new session counts one charge, records the current 30% as its start level, zeroes
        // charging time and maximum temperature, and switches the toolbar to the charging half
        // icon.
        assertEquals(1, prefs.getLong("number_of_charges", 0));
        assertTrue(running.chargingStarted);
        assertEquals(30, BatteryState.startLevel);
        assertEquals(0, BatteryState.chargingTime);
        assertEquals(0.0, BatteryState.maxTemperature, 0);
        assertTrue(BatteryState.notifyFullCharge && BatteryState.notifyOverheat);
        ShadowNotificationManager notifications = shadowOf(BatteryState.notificationManager);
        assertNull(notifications.getNotification(103));
        assertNull(notifications.getNotification(104));
        assertEquals("Charging", String.valueOf(activity.getTopAppBar().getTitle()));
        MenuItem battery = activity.getToolbar().getMenu().findItem(R.id.batteryIconBatteryLab);
        assertEquals("Charging", String.valueOf(battery.getTitle()));
        assertEquals(R.drawable.battery_charging_half, shadowOf(battery.getIcon()).getCreatedFromResId());
        // a repeated broadcast before the disconnect changes nothing
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, prefs.getLong("number_of_charges", 0));
    }

    @Test
    public void aChargingSessionIsStoredAtDisconnect() {
        BatteryLabService running = startService(new Intent());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The session's start level is the 40% of this reading, which arrives before the connect.
        battery(1, 2, 40, 4000, 300);
        // the time before the connect is not the session's
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        // Charging time then runs 10 + 10 + 1 = 21 minutes up to the disconnect.
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        // Only the readings at 340 and 320 fall inside the session, giving a maximum of 34.0, a
        // minimum of 32.0 and an average of 33.0 °C. The 30.0 °C reading before the connect and
        // the 50.0 °C unplugged reading are left out.
        battery(1, 2, 50, 4100, 340);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        battery(1, 2, 60, 4200, 320);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        // the unplugged reading is not a charge reading
        battery(0, 3, 60, 4200, 500);
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Discharging", String.valueOf(activity.getTopAppBar().getTitle()));
        MenuItem battery = activity.getToolbar().getMenu().findItem(R.id.batteryIconBatteryLab);
        assertEquals("Discharging", String.valueOf(battery.getTitle()));
        assertEquals(R.drawable.battery_half, shadowOf(battery.getIcon()).getCreatedFromResId());

        // Reading back through a fresh store shows the session was persisted, not only kept in
        // memory.
        List<EntryStore.Entry> entries = new EntryStore(app).loadAll();
        assertEquals(1, entries.size());
        EntryStore.Entry entry = entries.get(0);
        assertEquals(40, entry.startLevel);
        assertEquals(60, entry.endLevel);
        assertEquals(Duration.ofMinutes(21).toMillis(), entry.chargingTime);
        // Screen-on and screen-off time together add up to the whole charging time.
        assertEquals(entry.chargingTime, entry.screenOnTime + entry.screenOffTime);
        assertEquals(34.0, entry.maxTemperature, 1e-9);
        assertEquals(32.0, entry.minTemperature, 1e-9);
        assertEquals(33.0, entry.averageTemperature, 1e-9);
        // The disconnect ends the session and clears both the service's flag and the app's flag.
        assertFalse(running.chargingStarted || MainApp.isPowerConnected);
        // a disconnect without a session stores nothing
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, new EntryStore(app).loadAll().size());
    }

    @Test
    public void readingsComeFromTheBatteryBroadcastAndBatteryManager() throws Exception {
        // Level 30 of scale 60 is 50%; health 3 is the platform's overheat code, and the broadcast
        // carries no plugged extra.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("status", 2).putExtra("health", 3)
                .putExtra("level", 30).putExtra("scale", 60).putExtra("voltage", 3850).putExtra("temperature", 315));
        BatteryManager manager = app.getSystemService(BatteryManager.class);
        // The charge counter is in microampere-hours, so 1,500,000 reads as 1500 mAh; at 50% that
        // gives the rated 3000 mAh.
        shadowOf(manager).setIntProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER, 1_500_000);
        shadowOf(manager).setIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW, 1_200_000);
        PowerConnectReceiver readings = new PowerConnectReceiver();

        // 3850 mV becomes 3.85 V.
        assertEquals(3.85, readings.getVoltage(app), 1e-9);
        assertEquals(1500.0, readings.getCapacity(app), 1e-9);
        assertEquals(3000, readings.getRatedCapacity(app));
        assertEquals(1200.0, readings.convertCurrent(1200, true), 0);
        assertEquals("50% (1500 mAh)", readings.formatLevelText(app, 50, true, true));
        assertEquals("50%, Charging (Overheat)", readings.getSummaryText(app, false, true));
        assertEquals("Level: 50%\nStatus: Charging\nVoltage: 3.85 V\nCurrent: 1200 mA\nCapacity: 1500 of 3000 mAh\n"
                + "Temperature: 31.5 °C", readings.getDetailsText(app, false, false));
        // A status code outside the known ones prints as Unknown.
        assertEquals("Unknown", readings.formatStatusText(app, 9, false, false));
        // With device.root pointing at the temporary folder, the status is read from this file, so
        // Full is shown in place of the passed status code 2.
        File node = tmp.newFolder("sys", "class", "power_supply", "battery");
        Files.write(new File(node, "status").toPath(), "Full\n".getBytes());
        System.setProperty("device.root", tmp.getRoot().getPath());
        try {
            assertEquals("Full (Overheat)", readings.formatStatusText(app, 2, true, true));
        } finally {
            // Cleared even when the assertion fails, so later tests do not read from the temporary
            // folder.
            System.clearProperty("device.root");
        }
        // 60% is still the half icon and 61% is full, so the boundary lies between them.
        assertEquals(R.drawable.battery_charging_low, IconResolver.getBatteryIcon(20, true));
        assertEquals(R.drawable.battery_half, IconResolver.getBatteryIcon(60, false));
        assertEquals(R.drawable.battery_full, IconResolver.getBatteryIcon(61, false));
    }

    /**
     * Null-safe, so an absent notification fails the assertion with null instead of throwing.
     */
    private static String title(Notification notification) {
        return notification == null ? null : notification.extras.getString(Notification.EXTRA_TITLE);
    }
}
