package com.gallaria.batterylab.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.os.Looper;

import androidx.preference.PreferenceManager;

import app.monitor.BatteryState;

import com.gallaria.batterylab.MainActivity;
import com.gallaria.batterylab.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BatteryMonitorTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<BatteryLabService> service;

    private void battery(int plugged, int status, int level, int voltage, int temperature) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("plugged", plugged)
                .putExtra("status", status).putExtra("level", level).putExtra("scale", 100)
                .putExtra("voltage", voltage).putExtra("temperature", temperature));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private BatteryLabService startService(Intent intent) {
        service = Robolectric.buildService(BatteryLabService.class, intent).create().startCommand(0, 1);
        return service.get();
    }

    @After
    public void stopService() {
        if (service != null) {
            service.destroy();
        }
    }

    @Test
    public void appStartsTheServiceInTheForeground() {
        battery(0, 3, 50, 3900, 300);
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(BatteryLabService.class.getName(), started.getComponent().getClassName());

        BatteryLabService running = startService(started);

        assertSame(running, BatteryLabService.instance);
        assertTrue(running.isRunning);
        Notification foreground = shadowOf(running).getLastForegroundNotification();
        assertEquals("Discharging", foreground.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(R.drawable.battery_half, foreground.getSmallIcon().getResId());
        service.destroy();
        service = null;
        assertNull(BatteryLabService.instance);
    }

    @Test
    public void connectSoundFollowsThePlugTypeAndDisconnectPlaysNothingByDefault() {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("ac_connected_sound", "com_android_billingclient_heterodyne_info")
                .putString("usb_connected_sound", "com_android_billingclient_registration_info").apply();
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        startService(new Intent());

        battery(2, 2, 50, 4000, 300);
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        battery(1, 2, 50, 4000, 300);
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, players.size());
        assertEquals(R.raw.com_android_billingclient_registration_info, players.get(0).getSourceResId());
        assertEquals(R.raw.com_android_billingclient_heterodyne_info, players.get(1).getSourceResId());
    }

    @Test
    public void eachAlertIsPostedOnceAtItsThreshold() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("battery_notify_voltage", true).apply();
        BatteryState.notifyChargedLevel = BatteryState.notifyFullCharge = BatteryState.notifyDischargedLevel = true;
        BatteryState.notifyOverheat = BatteryState.notifyOvercool = true;
        startService(new Intent());
        ShadowNotificationManager notifications = shadowOf(BatteryState.notificationManager);

        battery(1, 2, 79, 4100, 300);
        assertNull(notifications.getNotification(102));
        battery(1, 2, 80, 4100, 300);
        assertEquals("Battery charged to 80%", title(notifications.getNotification(102)));
        battery(1, 5, 100, 4300, 450);
        assertEquals("Battery fully charged", title(notifications.getNotification(103)));
        assertEquals("Battery is overheating: 45.0 °C", title(notifications.getNotification(104)));
        BatteryState.notificationManager.cancelAll();
        battery(1, 5, 100, 4300, 460);
        assertEquals(0, notifications.size());

        battery(0, 3, 40, 3300, 50);
        assertEquals("Battery voltage dropped to 3300 mV", title(notifications.getNotification(102)));
        assertEquals("Battery is too cold: 5.0 °C", title(notifications.getNotification(104)));
        BatteryState.notifyDischargedLevel = true;
        battery(0, 3, 20, 3300, 300);
        assertEquals("Battery discharged to 20%", title(notifications.getNotification(102)));
    }

    private static String title(Notification notification) {
        return notification == null ? null : notification.extras.getString(Notification.EXTRA_TITLE);
    }
}
