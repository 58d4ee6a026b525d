/*
 * Handles two kinds of click chosen by mode, and target, owner and index have different types in
 * each. In mode 0, target is the battery list adapter and owner is the row holder. An unchecked
 * toggle strips that row's saved write command from the app's script.sh, and in both toggle states
 * a HostTask for the row is posted to the main thread 500 ms later. Any other mode treats target
 * as a shared removal flag and owner as the entry list fragment; it clears the flag and refreshes
 * the list after a row is removed.
 */
package app.ui.adapter;

import app.backup.BatteryShellFragment;
import fragments.EntryListFragment;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;
import kotlin.io.FilesKt;
import kotlin.text.Charsets;

import androidx.fragment.app.Fragment;

import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import widgets.ListBinding;

public final class MultiClickListener implements View.OnClickListener {
    public MultiClickListener(Object obj, Object obj1, int i, int i10) {
        this.mode = i10;
        this.target = obj;
        this.owner = obj1;
        this.index = i;
    }

    public final int mode;
    public final Object target;
    public final Object owner;
    public final int index;

    @Override
    public final void onClick(View view) {
        String string;
        switch (mode) {
            case 0: {
                BatteryListAdapter batteryListAdapter = (BatteryListAdapter) target;
                BatteryRowHolder holder = (BatteryRowHolder) owner;
                Intrinsics.checkNotNullParameter(batteryListAdapter, "this$0");
                Intrinsics.checkNotNullParameter(holder, "$holder");
                boolean isSelected = holder.toggle.isChecked();
                Object obj = batteryListAdapter.items.get(index);
                Intrinsics.checkNotNullExpressionValue(obj, "get(...)");
                models.BatteryItem node = (models.BatteryItem) obj;
                Fragment shell = (BatteryShellFragment) batteryListAdapter.toggleHost;
                shell.getClass();
                String kernel = StringsKt.substringBefore(node.entry, ": ", node.entry);
                // Only an unchecked toggle edits the script; a checked toggle goes straight to the
                // delayed task.
                if (!isSelected) {
                    Context context = shell.requireContext();
                    File script = new File(context.getFilesDir().getPath(), "script.sh");
                    String scriptContent;
                    // If the script can't be read, its content is treated as empty text, so no
                    // command for this node is found.
                    try (FileInputStream fileInput = new FileInputStream(script)) {
                        byte[] scriptBytes = new byte[fileInput.available()];
                        fileInput.read(scriptBytes);
                        Charset charset = StandardCharsets.UTF_8;
                        scriptContent = new String(scriptBytes, charset);
                    } catch (IOException e) {
                        e.printStackTrace();
                        scriptContent = "";
                    }
                    // Finds the first place where the script writes to this node. With kernel foo
                    // and the line 'chmod 0666 /sys/class/power_supply/battery/foo && echo 5 >
                    // sys/class/power_supply/battery/foo && ...', the cut gives 'foo && echo 5 >
                    // sys/...'. Dropping 'foo && echo ' and keeping the text before the first
                    // slash leaves '5 > sys', and stripping ' > sys' leaves 5.
                    int fileIndex = StringsKt.indexOf(scriptContent, "/sys/class/power_supply/battery/" + kernel + " && echo", 0, false);

                    if (fileIndex == -1) {
                        // When no write is found the value stays null, and string concatenation
                        // then puts the text null into the rebuilt command.
                        string = null;
                    } else {
                        // 32 is the length of "/sys/class/power_supply/battery/"
                        String afterPath = String.valueOf(scriptContent.substring(32 + fileIndex));
                        String afterEcho = afterPath.replace(kernel.concat(" && echo "), "");
                        String[] delimiters = new String[]{"/"};
                        String beforeSlash = (String) StringsKt.split(afterEcho, delimiters, false, 0).get(0);
                        string = beforeSlash.replace(" > sys", "");
                    }
                    // Rebuilds the exact three-step line from the name and value, then removes it
                    // along with the two newlines before it. A line that differs in any character
                    // stays in the script.
                    String[] command = {"chmod 0666 /sys/class/power_supply/battery/".concat(kernel), "echo " + string + " > sys/class/power_supply/battery/" + kernel, "chmod 0444 /sys/class/power_supply/battery/".concat(kernel)};
                    String joinedCommand = String.join(" && ", command);
                    String updatedScriptContent = scriptContent.replace("\n\n".concat(joinedCommand), "");
                    FilesKt.writeText(script, updatedScriptContent, Charsets.UTF_8);
                }
                Handler handler = new Handler(Looper.getMainLooper());
                // Runs on the main looper after the 500 ms delay, which is after any script
                // rewrite above has finished.
                handler.postDelayed(new tasks.HostTask(shell, index, kernel, 2), 500L);

                break;
            }
            default: {
                Ref.BooleanRef isRemoving = (Ref.BooleanRef) target;
                EntryListFragment fragment = (EntryListFragment) owner;
                Intrinsics.checkNotNullParameter(isRemoving, "$isRemoving");
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                isRemoving.element = false;
                EntryListAdapter adapter = fragment.getEntryAdapter();
                Context context = fragment.requireContext();
                // A negative index skips both the reload and the removal notice, leaving only the
                // flag reset and the cache resize.
                if (index >= 0) {
                    data.EntryStore database = new data.EntryStore(context);
                    adapter.entries = database.loadAll();
                    // Entries are reloaded before the adapter is notified, so its list already
                    // lacks the removed row.
                    adapter.notifyItemRangeRemoved(index, 1);
                }
                ListBinding listBinding = fragment.binding;
                RecyclerView recyclerView;
                if (listBinding != null && (recyclerView = (RecyclerView) listBinding.recyclerView) != null) {
                    // Sizes the view cache to the new entry count, but only while the fragment
                    // still has its binding and recycler view.
                    recyclerView.setItemViewCacheSize(fragment.getEntryAdapter().entries.size());
                }
                break;
            }
        }
    }
}
