package dialogs;

import android.content.Context;
import android.content.DialogInterface;

import app.backup.BatteryShellFragment;
import holders.BindingHolder;
import kotlin.io.FilesKt;
import kotlin.text.Charsets;
import shell.ShellExecutor;
import tasks.HostTask;

import java.io.File;

/**
 * The edit dialog's save: writes the value to the node through the root shell, keeps that command
 * in script.sh (in place of the node's earlier one) and refreshes the row.
 */
public final class SaveValueListener implements DialogInterface.OnClickListener {
    public final BatteryShellFragment shell;
    public final BindingHolder binding;
    public final String kernel;
    public final int position;
    public final Context context;

    public SaveValueListener(BatteryShellFragment shell, BindingHolder binding, String kernel, int position, Context context) {
        this.shell = shell;
        this.binding = binding;
        this.kernel = kernel;
        this.position = position;
        this.context = context;
    }

    /** The command that MultiClickListener takes out of script.sh again. */
    private String command(String value) {
        String node = "/sys/class/power_supply/battery/" + kernel;
        return String.join(" && ", "chmod 0666 " + node, "echo " + value + " > sys/class/power_supply/battery/" + kernel, "chmod 0444 " + node);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String command = command(String.valueOf(binding.content.getText()));
        ShellExecutor.cmd(command).exec();
        File script = new File(context.getFilesDir(), "script.sh");
        String text = script.exists() ? FilesKt.readText(script, Charsets.UTF_8) : "";
        String old = BatteryShellFragment.Companion.readScriptValue(context, kernel);
        if (old != null) {
            text = text.replace("\n\n" + command(old), "");
        }
        FilesKt.writeText(script, text + "\n\n" + command, Charsets.UTF_8);
        new HostTask(shell, position, kernel, 2).run();
    }
}
