/*
 * Robolectric tests of the backup screen, driven end to end. Each test opens MainActivity on the
 * backup tab, clicks a preference, answers the folder or document picker with a chosen result code
 * and URI, and reads the toast that the background task posts. FolderProvider maps a tree URI onto
 * a temporary folder, so exports become real files; imports read file URIs. The tests check four
 * things. An exported settings file lacks the premium token, and an import replaces the settings,
 * keeps this device's token and restarts MainActivity. The history database survives a round trip,
 * and a failed or cancelled picker writes nothing.
 */
package app.backup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;
import android.provider.DocumentsProvider;

import androidx.preference.PreferenceManager;

import com.gallaria.batterylab.MainActivity;
import com.gallaria.batterylab.R;
import com.gallaria.batterylab.services.BatteryLabService;

import app.monitor.BatteryState;

import data.EntryStore;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

@RunWith(RobolectricTestRunner.class)
public class BackupScreenTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final android.app.Application app = RuntimeEnvironment.getApplication();
    /**
     * Tree URI under the test provider's authority, with root document id "root"; returning it
     * from the picker makes exports write into FolderProvider.root.
     */
    private final Uri folder = DocumentsContract.buildTreeDocumentUri("test.folder", "root");

    @Before
    public void setUp() throws IOException {
        // The provider reads root from a static field, so it must be set before the provider is
        // created and before any export runs.
        FolderProvider.root = tmp.newFolder();
        ProviderInfo info = new ProviderInfo();
        info.authority = "test.folder";
        info.exported = info.grantUriPermissions = true;
        // A DocumentsProvider must be exported, grant URI permissions and require MANAGE_DOCUMENTS
        // for reading and writing, or attaching it throws a SecurityException.
        info.readPermission = info.writePermission = Manifest.permission.MANAGE_DOCUMENTS;
        Robolectric.buildContentProvider(FolderProvider.class).create(info);
    }

    @Test
    public void exportedSettingsHaveNoPremiumToken() throws Exception {
        // commit writes the preferences file at once, so the export task, which copies that file,
        // sees level and the token.
        prefs().edit().putString("premium_token", "mine").putInt("level", 80).commit();
        open();

        // A null URI sends back a null data intent, so the task finds no folder and throws; the
        // toast then starts with the failure text.
        assertTrue(pick("export_settings", Activity.RESULT_OK, null).startsWith("Failed: "));
        assertEquals("Settings exported", pick("export_settings", Activity.RESULT_OK, folder));

        // The export keeps the preferences file's own name, which is the package's default
        // shared-preferences name.
        String exported = new String(Files.readAllBytes(new File(FolderProvider.root, "com.gallaria.batterylab_preferences.xml").toPath()));
        assertTrue(exported.contains("\"level\""));
        // The token is removed only for the length of the copy, so the file lacks it and the live
        // settings still hold "mine".
        assertFalse(exported.contains("premium_token"));
        assertEquals("mine", prefs().getString("premium_token", null));
    }

    @Test
    public void importedSettingsReplaceAllButThisDevicesToken() throws Exception {
        // Live values differ from the saved document's, so each replaced value can be seen after
        // the import.
        prefs().edit().putInt("level", 80).putInt("battery_level_notify_charged", 60).putBoolean("battery_notify_temperature", false).commit();
        File saved = tmp.newFile("saved.xml");
        Files.write(saved.toPath(), ("<map><string name=\"premium_token\">theirs</string><int name=\"battery_level_notify_charged\" value=\"85\" />"
                + "<boolean name=\"battery_notify_temperature\" value=\"true\" /><int name=\"battery_overheat_degrees\" value=\"45\" />"
                + "<int name=\"level\" value=\"50\" /></map>").getBytes());
        // The monitor service is created before the import, so the test checks that an already
        // running monitor judges later broadcasts by the imported values.
        ServiceController<BatteryLabService> monitor = Robolectric.buildService(BatteryLabService.class).create();
        BatteryState.notifyChargedLevel = BatteryState.notifyOverheat = true;
        open();

        // Opening a file URI that does not exist throws, so the import fails before clearing
        // anything and level stays 80.
        assertTrue(pick("import_settings", Activity.RESULT_OK, Uri.fromFile(new File(tmp.getRoot(), "none"))).startsWith("Failed: "));
        assertEquals(80, prefs().getInt("level", 0));

        assertEquals("Settings imported", pick("import_settings", Activity.RESULT_OK, Uri.fromFile(saved)));
        assertEquals(50, prefs().getInt("level", 0));
        // No token existed before this import, and a null is written back in its place, so the
        // document's "theirs" is dropped.
        assertNull(prefs().getString("premium_token", null));
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // CLEAR_TASK is set, so the restart replaces the existing task rather than stacking on it.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // Temperature is in tenths of a degree, so 520 is 52.0 °C, above the imported 45; level 70
        // stays below the imported 85.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("plugged", 1).putExtra("level", 70).putExtra("temperature", 520));
        // Draining the main looper lets the service handle the sticky broadcast before its
        // notifications are read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowNotificationManager alerts = shadowOf(BatteryState.notificationManager);
        assertNull(alerts.getNotification(102));
        assertEquals("Battery is overheating: 52.0 °C", alerts.getNotification(104).extras.getString(Notification.EXTRA_TITLE));
        monitor.destroy();

        // With a local token present, the import reads "mine" first and puts it back after
        // clearing, so the document's token still does not replace it.
        prefs().edit().putString("premium_token", "mine").commit();
        assertEquals("Settings imported", pick("import_settings", Activity.RESULT_OK, Uri.fromFile(saved)));
        assertEquals("mine", prefs().getString("premium_token", null));
    }

    @Test
    public void historyRoundTripKeepsTheEntries() throws Exception {
        EntryStore store = new EntryStore(app);
        store.add(new EntryStore.Entry(1000, 20, 80, 3000, 60, 0, 10, 50, 1500, 300, 35.5, 25, 30));
        store.add(new EntryStore.Entry(2000, 10, 100, 3000, 90, 5, 20, 70, 1800, 200, 38, 26, 31));
        store.close();
        File saved = tmp.newFile("saved.db");
        // The closed database is copied aside and then deleted, so the screen opens without
        // history and the import must recreate the file.
        Files.copy(app.getDatabasePath("History.db").toPath(), saved.toPath(), StandardCopyOption.REPLACE_EXISTING);
        app.deleteDatabase("History.db");
        open();
        BackupSettingsFragment screen = (BackupSettingsFragment) MainActivity.instance.currentFragment;
        // With no History.db, the export-history preference starts disabled.
        assertFalse(screen.exportHistoryPref.isEnabled());

        assertEquals("History imported", pick("import_history", Activity.RESULT_OK, Uri.fromFile(saved)));
        // The import task re-enables the preference on the main thread once History.db exists
        // again.
        assertTrue(screen.exportHistoryPref.isEnabled());
        store = new EntryStore(app);
        assertEquals(2, store.loadAll().size());
        store.close();

        assertEquals("History exported", pick("export_history", Activity.RESULT_OK, folder));
        // The export copies the database byte for byte, so the exported file equals the one
        // imported.
        assertArrayEquals(Files.readAllBytes(saved.toPath()), Files.readAllBytes(new File(FolderProvider.root, "History.db").toPath()));
    }

    @Test
    public void pickerThatFailsOrIsCancelledStartsNothing() throws Exception {
        open();
        // With activity checking on, starting an intent that nothing resolves throws, so the click
        // shows the picker-failure toast instead of recording a started activity.
        shadowOf(app).checkActivities(true);
        ((BackupSettingsFragment) MainActivity.instance.currentFragment).findPreference("export_settings").performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Cannot open the folder picker: "));
        // Checking is turned off again so that pick can find the picker intent in the started
        // activities.
        shadowOf(app).checkActivities(false);

        // A cancelled result raises no toast within pick's wait, so pick returns null, and the
        // folder stays empty.
        assertNull(pick("export_settings", Activity.RESULT_CANCELED, folder));
        assertEquals(0, FolderProvider.root.list().length);
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private static MainActivity open() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Selecting the backup tab makes BackupSettingsFragment the activity's currentFragment,
        // which pick and the history test cast to.
        activity.getNavigation().setSelectedItemId(R.id.nav_backup);
        return activity;
    }

    /** Clicks the preference, answers its picker and returns the toast that follows, or null if none comes. */
    private static String pick(String key, int resultCode, Uri picked) throws InterruptedException {
        // The activity is reached through MainActivity.instance, so open() must have run first.
        MainActivity activity = MainActivity.instance;
        ((BackupSettingsFragment) activity.currentFragment).findPreference(key).performClick();
        ShadowActivity shadow = shadowOf(activity);
        // The toast count taken before answering marks which toast is new.
        int toasts = ShadowToast.shownToastCount();
        // The picker intent that the click started is answered directly; a null URI sends a null
        // data intent.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, resultCode,
                picked == null ? null : new Intent().setData(picked));
        // The task runs off the main thread and posts its toast to the main looper, so the loop
        // alternates draining it with 10 ms sleeps: at most 300 rounds, about three seconds.
        for (int i = 0; i < 300 && ShadowToast.shownToastCount() == toasts; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return ShadowToast.shownToastCount() == toasts ? null : ShadowToast.getTextOfLatestToast();
    }

    /** A documents provider over a temp folder, the folder that a tree picker returns; document ids are file names. */
    public static class FolderProvider extends DocumentsProvider {
        static File root;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor queryRoots(String[] projection) {
            // No roots are listed; the tests build the tree URI directly, so nothing queries them.
            return null;
        }

        @Override
        public Cursor queryDocument(String id, String[] projection) {
            return rows(projection, id);
        }

        @Override
        public Cursor queryChildDocuments(String parent, String[] projection, String sortOrder) {
            // Every file in root counts as a child whatever the parent, so findFile sees files
            // written earlier and can delete one with the same name.
            return rows(projection, root.list());
        }

        @Override
        public boolean isChildDocument(String parent, String id) {
            // Every id is accepted as lying under the tree, so any document URI built from the
            // tree resolves.
            return true;
        }

        @Override
        public ParcelFileDescriptor openDocument(String id, String mode, CancellationSignal signal) throws java.io.FileNotFoundException {
            // Document ids are file names, so each id maps to a file directly under root;
            // parseMode turns a mode such as "w" into flags that create and truncate the file.
            return ParcelFileDescriptor.open(new File(root, id), ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public String createDocument(String parent, String mimeType, String name) {
            // No file is made here; it appears when openDocument opens the returned id for
            // writing.
            return name;
        }

        @Override
        public void deleteDocument(String id) {
            new File(root, id).delete();
        }

        private static Cursor rows(String[] projection, String... ids) {
            // Only the id and display-name columns are filled; RowBuilder.add by column name skips
            // any column that is not in the projection.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String id : ids) {
                cursor.newRow().add(Document.COLUMN_DOCUMENT_ID, id).add(Document.COLUMN_DISPLAY_NAME, id);
            }
            return cursor;
        }
    }
}
