/*
 * Stand-in for the root shell library that the app calls (it is not served by a registry): it runs
 * a command with /bin/sh, with no standard input, and returns its exit status and output lines.
 * As the stand-in of a rooted device, the system property device.root may name a folder that
 * stands for the device's root: the command then runs in that folder, its /sys/ paths are taken
 * under it, and the folder's system/xbin, system/bin and sbin come first on the PATH (where a
 * test puts its su). Unset, commands run as given, from /.
 */
package shell;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public final class ShellExecutor {
    private final String command;

    private ShellExecutor(String command) {
        this.command = command;
    }

    public static ShellExecutor cmd(String command) {
        return new ShellExecutor(command);
    }

    public Result exec() {
        String root = System.getProperty("device.root");
        String line = command;
        ProcessBuilder builder = new ProcessBuilder().redirectInput(new File("/dev/null"))
                .redirectError(ProcessBuilder.Redirect.DISCARD).directory(new File(root != null ? root : "/"));
        if (root != null) {
            line = command.replace("/sys/", root + "/sys/");
            builder.environment().put("PATH", root + "/system/xbin:" + root + "/system/bin:" + root + "/sbin:"
                    + builder.environment().getOrDefault("PATH", "/usr/bin:/bin"));
        }
        ArrayList<String> out = new ArrayList<>();
        try {
            Process process = builder.command("/bin/sh", "-c", line).start();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                for (String text; (text = reader.readLine()) != null; ) {
                    out.add(text);
                }
            }
            return new Result(process.waitFor() == 0, out);
        } catch (IOException e) {
            return new Result(false, out);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return new Result(false, out);
        }
    }

    public static final class Result {
        private final boolean success;
        private final ArrayList<String> out;

        Result(boolean success, ArrayList<String> out) {
            this.success = success;
            this.out = out;
        }

        /** Whether the command exited with status 0. */
        public boolean isSuccess() {
            return success;
        }

        /** The lines that the command printed. */
        public ArrayList<String> getOut() {
            return out;
        }
    }
}
