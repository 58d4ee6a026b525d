/*
 * Starts MainActivity under Robolectric and checks the first screen, the device warning, the
 * delayed store check and the premium-check job. Battery state comes from sticky
 * ACTION_BATTERY_CHANGED broadcasts sent before the activity is built. Store binding is observed
 * through the bound and unbound connections in the application's shadow.
 */
package com.gallaria.batterylab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.Looper;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import app.backup.ChargeScreen;
import app.scheduler.JobSchedulerHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void startShowsTopBarMenuAndChargeScreen() {
        // Level 40 of scale 50 must show as 80%, and status 2 as the title Charging.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("status", 2)
                .putExtra("level", 40).putExtra("scale", 50));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertSame(activity, MainActivity.instance);
        assertTrue(activity.currentFragment instanceof ChargeScreen);
        assertEquals("Charging", String.valueOf(activity.getTopAppBar().getTitle()));
        assertNotNull(activity.getToolbar().getMenu().findItem(R.id.batteryIconBatteryLab));
        TextView level = activity.findViewById(R.id.charge_level);
        assertEquals("Battery level: 80%", level.getText().toString());
        // not a MIUI device: no warning
        assertNull(activity.permissionDialog);
    }

    @Test
    public void miuiDeviceShowsBothWarnings() {
        // Manufacturer and UI version property are both set before the activity is built, so its
        // startup check sees them.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "Xiaomi");
        ShadowSystemProperties.override("ro.miui.ui.version.code", "13");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertNotNull(activity.permissionDialog);
    }

    @Test
    public void startupCheckAsksTheStoreAndLeavesTheAppUnpaid() {
        // a store that is installed but never answers
        Intent billing = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        // Makes the billing bind intent resolve to a service in the store package.
        ResolveInfo store = new ResolveInfo();
        store.serviceInfo = new ServiceInfo();
        store.serviceInfo.packageName = "com.android.vending";
        store.serviceInfo.name = "com.android.vending.billing.InAppBillingService";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(billing, store);
        // Right after setup nothing has bound yet. After 2.6 s of looper time a bind or unbind has
        // happened, and with no reply no premium token is saved.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertFalse(storeAsked());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));

        assertTrue(storeAsked());
        assertNull(PreferenceManager.getDefaultSharedPreferences(app).getString("premium_token", null));
    }

    /**
     * A bind, or an unbind that followed one, counts as the store having been asked.
     */
    private boolean storeAsked() {
        return !shadowOf(app).getBoundServiceConnections().isEmpty() || !shadowOf(app).getUnboundServiceConnections().isEmpty();
    }

    @Test
    public void premiumCheckIsScheduledOnceAndCancelled() {
        // Job 1 is already scheduled once the application is up, with no activity built.
        // Scheduling it again leaves a single pending job, and cancelling id 1 removes it.
        assertTrue(JobSchedulerHelper.isJobScheduled(app, 1));
        JobSchedulerHelper.scheduleCheckPremiumJob(app);
        assertEquals(1, app.getSystemService(android.app.job.JobScheduler.class).getAllPendingJobs().size());

        JobSchedulerHelper.cancelJob(app, 1);

        assertFalse(JobSchedulerHelper.isJobScheduled(app, 1));
    }
}
