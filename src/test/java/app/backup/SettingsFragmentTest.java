/*
 * Drives the settings screen of MainActivity under Robolectric and checks what each preference
 * shows, enables, schedules, starts or cancels. Each test opens the settings tab in openSettings
 * and changes preferences through change(). change() fires only the change listener and then
 * drains the main looper, so work the listener posted has run before the asserts. Static hooks on
 * BatteryState, BatteryLabService and OverlayService, and the device.root system property, are set
 * inside tests and wiped in reset. Background work such as copying sounds or waiting for root is
 * polled with await, which moves both real time and the looper clock.
 */
package app.backup;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.app.job.JobScheduler;
import android.content.*;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.DocumentsContract;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;

import app.monitor.BatteryState;
import com.gallaria.batterylab.MainActivity;
import com.gallaria.batterylab.R;
import com.gallaria.batterylab.services.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;

import java.io.*;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {
    /**
     * The application and its notification manager; tests look up notifications by id in this
     * manager's shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);
    private MainActivity activity;
    private SettingsFragment settings;

    @Before
    public void openSettings() {
        // Granted before the activity is built, so the screen opens with its
        // notification-dependent preferences enabled; notificationLinkAndPermissionResult shows
        // the denied case.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.getNavigation().setSelectedItemId(R.id.nav_settings);
        settings = (SettingsFragment) activity.currentFragment;
        // BatteryState is pointed at the same manager whose shadow the tests inspect.
        BatteryState.notificationManager = notifications;
    }

    @After
    public void reset() {
        // Static fields outlive a single test, so the service instances, the manager and the fake
        // root path are cleared to keep later tests from seeing them.
        BatteryLabService.instance = null;
        OverlayService.instance = null;
        BatteryState.notificationManager = null;
        System.clearProperty("device.root");
    }

    /**
     * Runs only the preference's change listener with the value, which does not store it, and
     * requires the listener to accept it. It then idles the main looper so posted work has run.
     * Returns the preference for summary checks.
     */
    private Preference change(String key, Serializable value) {
        Preference preference = settings.findPreference(key);
        assertTrue(preference.callChangeListener(value));
        shadowOf(getMainLooper()).idle();
        return preference;
    }

    private CharSequence summary(String key, Serializable value) {
        return change(key, value).getSummary();
    }

    /**
     * Polls for at most 10 s of real time. Each round sleeps 20 ms so other threads can progress,
     * then advances the paused main looper by step so their posted results run. Duration.ZERO only
     * runs tasks already due, while a larger step also brings delayed posts due. On timeout it
     * returns quietly and the caller's assertion fails.
     */
    private void await(BooleanSupplier condition, Duration step) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10_000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idleFor(step);
        }
    }

    @Test
    public void levelAndVoltageSummariesAndTheirSwitches() {
        assertEquals("80%", settings.chargedLevelPref.getSummary());
        // A notification posted under id 102 must be gone once the charged level changes.
        notifications.notify(102, new Notification());
        assertEquals("90%", summary("battery_level_notify_charged", 90));
        assertNull(shadowOf(notifications).getNotification(102));
        assertEquals("15%", summary("battery_level_notify_discharged", 15));
        assertEquals("3500", summary("battery_notify_discharged_voltage", 3500));

        // Charged and discharged switches off and the voltage switch on: the two level preferences
        // are disabled and the voltage one is enabled.
        change("battery_notify_charged", false);
        change("battery_notify_discharged", false);
        change("battery_notify_voltage", true);
        assertFalse(settings.chargedLevelPref.isEnabled());
        assertFalse(settings.dischargedLevelPref.isEnabled());
        assertTrue(settings.dischargedVoltagePref.isEnabled());
    }

    @Test
    public void voltageDialogSavesWithinBounds() {
        Preference voltage = settings.dischargedVoltagePref;
        assertEquals("3400", voltage.getSummary());
        // a stored value out of range opens as the default
        settings.pref.prefs.edit().putInt("battery_notify_discharged_voltage", 5000).commit();
        // typed, saved, shown when the dialog opens
        String[][] cases = {{"3600", "3600", "3400"}, {"9999", "4400", "3600"}, {"100", "3400", "4400"}};
        // Each round opens the dialog, checks the prefilled text c[2], types c[0], confirms, and
        // expects c[1] in both the summary and storage. Traced: the stored 5000 opens as 3400 and
        // 3600 is kept. The next dialog shows 3600 and 9999 is saved as 4400. The last shows 4400
        // and 100 ends up as 3400.
        for (String[] c : cases) {
            voltage.getOnPreferenceClickListener().onPreferenceClick(voltage);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            EditText field = dialog.findViewById(R.id.change_battery_is_charged_discharged_mv_edit);
            assertEquals(c[2], field.getText().toString());
            field.setText(c[0]);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(getMainLooper()).idle();
            assertEquals(c[1], voltage.getSummary());
            assertEquals(Integer.parseInt(c[1]), settings.pref.prefs.getInt("battery_notify_discharged_voltage", 0));
        }
    }

    @Test
    public void temperatureSummariesInCelsiusAndFahrenheit() {
        // Fahrenheit is derived from Celsius: 45 × 9/5 + 32 = 113, and 51 gives 91.8 + 32 = 123.8.
        // A decimal shows only when the result has one.
        assertEquals("45 °C (113 °F)", settings.overheatDegreesPref.getSummary());
        assertEquals("51 °C (123.8 °F)", summary("battery_overheat_degrees", 51));
        // A null value yields the 5 °C default summary.
        assertEquals("5 °C (41 °F)", summary("battery_overcool_degrees", null));
        // Id 104 must be cancelled once the temperature switch is turned off.
        notifications.notify(104, new Notification());
        change("battery_notify_temperature", false);
        assertFalse(settings.overheatDegreesPref.isEnabled());
        assertFalse(settings.overcoolDegreesPref.isEnabled());
        assertNull(shadowOf(notifications).getNotification(104));
    }

    @Test
    public void fullChargeReminderFollowsServiceAndFrequency() {
        // The reminder job is looked up under id 0.
        JobScheduler jobs = app.getSystemService(JobScheduler.class);
        BatteryLabService service = Robolectric.buildService(BatteryLabService.class).get();
        BatteryLabService.instance = service;
        // While the service is not running the switch schedules nothing. The same change after
        // isRunning is set schedules a periodic job of 30 × 60 000 = 1 800 000 ms, run by
        // FullChargeReminderJobService.
        change("full_charge_reminder", true);
        assertNull(jobs.getPendingJob(0));
        service.isRunning = true;
        change("full_charge_reminder", true);
        assertEquals(30 * 60_000, jobs.getPendingJob(0).getIntervalMillis());
        assertEquals(FullChargeReminderJobService.class.getName(), jobs.getPendingJob(0).getService().getClassName());

        // A frequency maps to an "Every N minutes" summary, with null giving 30. After these
        // changes no job is pending.
        assertEquals("Every 15 minutes", summary("full_charge_reminder_frequency", "15"));
        assertEquals("Every 30 minutes", summary("full_charge_reminder_frequency", null));
        assertNull(jobs.getPendingJob(0));
        // change() never stored the switch's value, so it is checked directly. The frequency of 45
        // then reschedules at 45 × 60 000 = 2 700 000 ms.
        settings.fullChargeReminderPref.setChecked(true);
        // the new value, not the one still stored
        change("full_charge_reminder_frequency", "45");
        assertEquals(45 * 60_000, jobs.getPendingJob(0).getIntervalMillis());

        // Turning the full-charge notification off cancels the job and disables both reminder
        // preferences.
        change("battery_notify_full_charge", false);
        assertNull(jobs.getPendingJob(0));
        assertFalse(settings.fullChargeReminderPref.isEnabled());
        assertFalse(settings.fullChargeReminderFrequencyPref.isEnabled());

        // The job is started by hand. It reads the sticky battery broadcast, which says level 100
        // of 100. Without a plugged extra it posts nothing under id 103; once the broadcast
        // carries plugged 2 it does.
        FullChargeReminderJobService reminder = Robolectric.buildService(FullChargeReminderJobService.class).create().get();
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 100).putExtra("scale", 100);
        app.sendStickyBroadcast(battery);
        reminder.onStartJob(null);
        assertNull(shadowOf(notifications).getNotification(103));
        app.sendStickyBroadcast(battery.putExtra("plugged", 2));
        reminder.onStartJob(null);
        assertNotNull(shadowOf(notifications).getNotification(103));
    }

    @Test
    public void overlaySwitchesStartAndStopTheServiceAndListsShowTheirEntry() {
        // Clears services started during setup, so getNextStartedService sees only those started
        // below.
        shadowOf(app).clearStartedServices();
        // Without overlay permission the main switch opens the system permission screen and starts
        // no service.
        ShadowSettings.setCanDrawOverlays(false);
        change("overlay", true);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(app).getNextStartedActivity().getAction());
        assertNull(shadowOf(app).getNextStartedService());
        // Windows are counted so the refused service can be shown to add none.
        ShadowWindowManagerImpl windowManager = Shadow.extract(app.getSystemService(WindowManager.class));
        int shown = windowManager.getViews().size();
        // The temperature switch still starts the service. A service created while drawing is not
        // allowed stops itself and adds no window.
        change("overlay_temperature", true);
        assertEquals(OverlayService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        OverlayService refused = Robolectric.buildService(OverlayService.class).create().destroy().get();
        assertTrue(shadowOf(refused).isStoppedBySelf());
        assertEquals(shown, windowManager.getViews().size());
        ShadowSettings.setCanDrawOverlays(true);
        // With permission the main switch starts the service with lock_screen true; the
        // temperature and voltage switches start it with lock_screen false.
        change("overlay", true);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(OverlayService.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("lock_screen", false));
        for (String key : new String[]{"overlay_temperature", "overlay_voltage"}) {
            change(key, true);
            assertFalse(shadowOf(app).getNextStartedService().getBooleanExtra("lock_screen", true));
        }

        // With the temperature overlay stored as on, the created service must register itself as
        // the instance. Its newest window shows level 57 and temperature 312 from the sticky
        // broadcast as "57% 31.2 °C".
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 57).putExtra("temperature", 312));
        settings.pref.prefs.edit().putBoolean("overlay_temperature", true).commit();
        assertSame(Robolectric.setupService(OverlayService.class), OverlayService.instance);
        List<View> windows = windowManager.getViews();
        assertEquals("57% 31.2 °C", ((TextView) windows.get(windows.size() - 1)).getText().toString());
        // With that instance up, the voltage switch starts no further service. Turning the main
        // switch off stops it and disables the position preference.
        change("overlay_voltage", true);
        assertNull(shadowOf(app).getNextStartedService());
        change("overlay", false);
        assertEquals(OverlayService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertFalse(settings.findPreference("overlay_position").isEnabled());

        // The default position reads Top right and value 3 reads Bottom left; a null opacity reads
        // 100.
        assertEquals("Top right", settings.findPreference("overlay_position").getSummary());
        assertEquals("Bottom left", summary("overlay_position", "3"));
        assertEquals("100", summary("overlay_opacity", null));
    }

    @Test
    public void notificationLinkAndPermissionResult() {
        // The link opens the app's notification settings page, addressed by package name.
        Preference link = settings.findPreference("notification_settings");
        link.getOnPreferenceClickListener().onPreferenceClick(link);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", opened.getAction());
        assertEquals(app.getPackageName(), opened.getStringExtra("android.provider.extra.APP_PACKAGE"));

        // Denying the permission and rebuilding the screen leaves the charged-level preference
        // disabled.
        shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
        activity.showScreen(R.id.nav_settings);
        settings = (SettingsFragment) activity.currentFragment;
        assertFalse(settings.chargedLevelPref.isEnabled());
        settings.requestPermissionPref.getOnPreferenceClickListener().onPreferenceClick(settings.requestPermissionPref);
        // A denied result from the listener keeps the request preference visible. The activity
        // then gets a grant (0 is the platform's granted code) for the request the click made,
        // which hides the request preference and re-enables the level preference.
        new SettingsPreferenceListener(settings, 0).onResult(Map.of(Manifest.permission.POST_NOTIFICATIONS, false));
        assertTrue(settings.requestPermissionPref.isVisible());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0});
        assertFalse(settings.requestPermissionPref.isVisible());
        assertTrue(settings.chargedLevelPref.isEnabled());
    }

    /** A document tree over a folder: each created document is written to a file there. */
    public static class Folder extends ContentProvider {
        /**
         * Target folder, set by the test before the provider is registered.
         */
        static File dir;

        /**
         * DocumentsContract.createDocument reaches the provider through call(), and the method
         * name is ignored here. The display name plus ".mp3" becomes both the file in dir and the
         * child document id under the tree URI passed in. The resolver's shadow then opens that
         * URI as a stream that writes the file. The new URI goes back under EXTRA_URI, where
         * createDocument reads it.
         */
        @Override public Bundle call(String method, String arg, Bundle in) {
            File file = new File(dir, in.getString(DocumentsContract.Document.COLUMN_DISPLAY_NAME) + ".mp3");
            Uri uri = DocumentsContract.buildDocumentUriUsingTree(in.getParcelable(DocumentsContract.EXTRA_URI), file.getName());
            shadowOf(getContext().getContentResolver()).registerOutputStreamSupplier(uri, () -> {
                try {
                    return new FileOutputStream(file);
                } catch (Exception e) {
                    // The supplier cannot throw checked exceptions, so a failed open is rethrown
                    // unchecked.
                    throw new RuntimeException(e);
                }
            });
            Bundle out = new Bundle();
            out.putParcelable(DocumentsContract.EXTRA_URI, uri);
            return out;
        }

        @Override public boolean onCreate() { return true; }
        /**
         * Queries return an empty cursor with the requested columns; the other operations do
         * nothing.
         */
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return new MatrixCursor(p); }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void copiesTheSoundsIntoThePickedFolder() throws Exception {
        // The copies land in this temporary folder. The provider is registered under authority
        // test.folder so that the tree URI below resolves to it.
        Folder.dir = Files.createTempDirectory("sounds").toFile();
        Robolectric.setupContentProvider(Folder.class, "test.folder");
        Preference copy = settings.findPreference("copy_sounds");
        copy.getOnPreferenceClickListener().onPreferenceClick(copy);
        // The click must ask for a folder through the document tree picker. The result hands back
        // a tree URI on that authority with root document "root".
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.intent.getAction());
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().setData(DocumentsContract.buildTreeDocumentUri("test.folder", "root")));
        // The copy reports through a toast, so the test polls until one appears while background
        // work and posted tasks run.
        await(() -> ShadowToast.getTextOfLatestToast() != null, Duration.ZERO);
        assertEquals("Sounds copied", ShadowToast.getTextOfLatestToast());
        // Each of the five raw sounds must land byte for byte in a file named after its resource
        // entry plus ".mp3".
        for (int sound : new int[]{R.raw.beep, R.raw.bell, R.raw.chime, R.raw.ding, R.raw.tone}) {
            try (InputStream raw = app.getResources().openRawResource(sound)) {
                File copied = new File(Folder.dir, app.getResources().getResourceEntryName(sound) + ".mp3");
                assertArrayEquals(raw.readAllBytes(), Files.readAllBytes(copied.toPath()));
            }
        }
    }

    @Test
    public void runAtBootSwitchIsEnabledSomeSecondsAfterRootIsGranted() throws Exception {
        // A stub su that exits 0 goes under system/bin of a temp dir. device.root is set three
        // levels up from su, which is the temp dir itself.
        File su = new File(Files.createTempDirectory("device").toFile(), "system/bin/su");
        su.getParentFile().mkdirs();
        Files.writeString(su.toPath(), "#!/bin/sh\nexit 0\n");
        su.setExecutable(true);
        System.setProperty("device.root", su.getParentFile().getParentFile().getParent());
        // The screen is reopened after the property is set. Its run-at-boot switch starts disabled
        // and must turn on no sooner than 3500 ms of looper time later.
        activity.showScreen(R.id.nav_settings);
        Preference runAtBoot = ((SettingsFragment) activity.currentFragment).scriptOnBootPref;
        long start = SystemClock.uptimeMillis();
        assertFalse(runAtBoot.isEnabled());
        // Steps of 100 ms let delayed posts come due while other threads work.
        await(runAtBoot::isEnabled, Duration.ofMillis(100));
        assertTrue(runAtBoot.isEnabled());
        assertTrue(SystemClock.uptimeMillis() - start >= 3500);
    }
}
