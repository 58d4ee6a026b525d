/*
 * Robolectric tests of the battery shell screen against a device tree in a temporary folder. The
 * folder is set as the device.root system property and holds nodes under
 * sys/class/power_supply/battery, plus, when asked for, an executable su script that exits with a
 * chosen status. Each test opens MainActivity on the shell tab, lets the main looper run and reads
 * rows from the RecyclerView. The tests cover listing nodes with their values, permissions and
 * elevation; editing a node and its script.sh boot command, then unlinking it by toggle; and the
 * empty view's messages when su is missing or refused, with pull-to-refresh recovering.
 */
package app.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ui.adapter.BatteryRowHolder;
import com.gallaria.batterylab.MainActivity;
import com.gallaria.batterylab.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import kotlin.io.FilesKt;
import kotlin.text.Charsets;

@RunWith(RobolectricTestRunner.class)
public class BatteryShellFragmentTest {
    @Rule public TemporaryFolder device = new TemporaryFolder();

    @After
    public void clearRoot() {
        // Clearing the property keeps this test's device root from leaking into later tests.
        System.clearProperty("device.root");
    }

    private File node(String name) {
        return new File(device.getRoot(), "sys/class/power_supply/battery/" + name);
    }

    /** A device with three battery nodes (one of them empty) and a folder, and an su that exits with the status. */
    private void device(Integer suStatus) throws Exception {
        System.setProperty("device.root", device.getRoot().getPath());
        // The directory among the nodes is not shown as a row, which is why the list counts three.
        assertTrue(node("device").mkdirs());
        FilesKt.writeText(node("capacity"), "80\n", Charsets.UTF_8);
        FilesKt.writeText(node("status"), "Charging\n", Charsets.UTF_8);
        // An empty node shows "-" as its value and "permission denied" as its read text.
        assertTrue(node("charge_control").createNewFile());
        if (suStatus != null) {
            File su = new File(device.getRoot(), "system/xbin/su");
            assertTrue(su.getParentFile().mkdirs());
            FilesKt.writeText(su, "#!/bin/sh\nexit " + suStatus + "\n", Charsets.UTF_8);
            // Without the execute bit the su script could not run, whatever status it holds.
            assertTrue(su.setExecutable(true));
        }
    }

    private BatteryShellFragment openShell() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.getNavigation().setSelectedItemId(R.id.nav_shell);
        // One second of looper time lets the shell dialog open and the node listing finish.
        idle(1000);
        return (BatteryShellFragment) activity.currentFragment;
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static BatteryRowHolder row(BatteryShellFragment shell, String entry) {
        RecyclerView list = shell.requireView().findViewById(R.id.recyclerView);
        // Measuring and laying out the list at 1000 by 4000 makes it bind its child rows, which an
        // unlaid list does not have.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            BatteryRowHolder holder = (BatteryRowHolder) list.getChildViewHolder(list.getChildAt(i));
            if (holder.entry.getText().toString().startsWith(entry)) {
                return holder;
            }
        }
        throw new AssertionError("no row " + entry);
    }

    private String script(BatteryShellFragment shell) {
        return FilesKt.readText(new File(shell.requireContext().getFilesDir(), "script.sh"), Charsets.UTF_8);
    }

    @Test
    public void listsTheBatteryNodesWithTheirValues() throws Exception {
        device(0);
        BatteryShellFragment shell = openShell();

        TextView shellText = ShadowDialog.getLatestDialog().findViewById(R.id.shellText);
        assertTrue(shellText.getText().toString().startsWith("root:~# ls -p /sys/class/power_supply/battery"));
        RecyclerView list = shell.requireView().findViewById(R.id.recyclerView);
        assertEquals(3, list.getAdapter().getItemCount());
        BatteryRowHolder capacity = row(shell, "capacity");
        assertEquals("capacity: 80", capacity.entry.getText().toString());
        assertEquals("Boot: not linked", capacity.link.getText().toString());
        assertEquals("Read: allowed", capacity.permission.getText().toString());
        assertFalse(capacity.toggle.isChecked());
        BatteryRowHolder empty = row(shell, "charge_control");
        assertEquals("charge_control: -", empty.entry.getText().toString());
        assertEquals("Read: permission denied", empty.permission.getText().toString());
        assertEquals(5f, empty.itemView.getElevation(), 0f);
        // After two more seconds the shell dialog has closed on its own.
        idle(2000);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Edits the capacity row's value; returns the value that the field showed first. */
    private String edit(BatteryShellFragment shell, String value) {
        // Clicking a row opens its edit dialog, with the node's current value in the field.
        row(shell, "capacity").itemView.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView field = dialog.findViewById(R.id.change_kernel_value);
        String shown = field.getText().toString();
        field.setText(value);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // 100 ms lets the write and the follow-up refresh of the list run.
        idle(100);
        return shown;
    }

    @Test
    public void editWritesTheNodeAndScriptAndUnlinkRemovesExactlyThatCommand() throws Exception {
        device(0);
        BatteryShellFragment shell = openShell();
        idle(2000);
        File script = new File(shell.requireContext().getFilesDir(), "script.sh");
        // A command for another node, status, which unlinking capacity must leave untouched.
        String other = "#!/system/bin/sh\n\nchmod 0666 /sys/class/power_supply/battery/status && echo x > sys/class/power_supply/battery/status && chmod 0444 /sys/class/power_supply/battery/status";
        FilesKt.writeText(script, other, Charsets.UTF_8);

        // The first edit shows the node's 80; the second edit replaces the capacity command rather
        // than adding a second one.
        assertEquals("80", edit(shell, "95"));
        edit(shell, "90");

        assertEquals("90\n", FilesKt.readText(node("capacity"), Charsets.UTF_8));
        // The capacity command follows a blank line after the other command and carries only the
        // last value, 90.
        assertEquals(other + "\n\nchmod 0666 /sys/class/power_supply/battery/capacity && echo 90 > sys/class/power_supply/battery/capacity"
                + " && chmod 0444 /sys/class/power_supply/battery/capacity", script(shell));
        BatteryRowHolder capacity = row(shell, "capacity");
        assertEquals("capacity: 90", capacity.entry.getText().toString());
        assertEquals("script.sh value: 90", capacity.script.getText().toString());
        assertTrue(capacity.toggle.isChecked());

        // Toggling the linked row off removes its command and refreshes the rows.
        capacity.toggle.performClick();
        idle(500);

        // The script is back to exactly the other command, and status stays linked.
        assertEquals(other, script(shell));
        assertEquals("Boot: not linked", row(shell, "capacity").link.getText().toString());
        assertTrue(row(shell, "status").toggle.isChecked());
    }

    @Test
    public void withoutRootOrDataTheEmptyViewSaysSoAndPullingRefreshes() throws Exception {
        // With no su at all, the empty view asks for root.
        device(null);
        BatteryShellFragment shell = openShell();
        SwipeRefreshLayout empty = shell.requireView().findViewById(R.id.swipeLayout1);
        TextView emptyText = shell.requireView().findViewById(R.id.emptyText);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("This screen needs root access.", emptyText.getText().toString());

        File su = new File(device.getRoot(), "system/xbin/su");
        assertTrue(su.getParentFile().mkdirs());
        Files.writeString(su.toPath(), "#!/bin/sh\nexit 1\n");
        assertTrue(su.setExecutable(true));
        // The listener is read from SwipeRefreshLayout's private field, so a refresh can be fired
        // without a swipe gesture.
        SwipeRefreshLayout.OnRefreshListener pull = ReflectionHelpers.getField(empty, "mListener");
        pull.onRefresh();
        idle(10);
        // su now exists but exits 1, so the empty text changes to "No data".
        assertEquals("No data", emptyText.getText().toString());

        Files.writeString(su.toPath(), "#!/bin/sh\nexit 0\n");
        pull.onRefresh();
        idle(10);
        // Once su exits 0, the empty layout hides and the list layout shows.
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals(View.VISIBLE, shell.requireView().findViewById(R.id.swipeLayout).getVisibility());
    }
}
