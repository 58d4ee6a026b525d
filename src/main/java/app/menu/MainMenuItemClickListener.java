/*
 * Serves several menu items with one listener class, choosing behaviour from the type given at
 * construction. Type 0 and any value outside 0 to 4 open PremiumActivity. Type 1 opens a script
 * editor dialog loaded from script.sh in the app files directory. Types 2 and 4 show information
 * and root-information dialogs built from concatenated string resources. Type 3 shows a tips
 * dialog only while activity.dialog is null and then stores the builder there. Every branch that
 * finishes normally returns true; the script branch throws instead if its layout lacks a required
 * view.
 */
package app.menu;

import backup.BackupClickListener;

import delayed.DelayedClickListener;

import delayed.DelayedDialogListener;

import listeners.ItemClickListener;

import androidx.viewbinding.ViewBindings;

import androidx.core.content.ContextCompat;

import android.content.ClipboardManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.gallaria.batterylab.MainActivity;
import com.gallaria.batterylab.PremiumActivity;
import com.gallaria.batterylab.R;

import access.RootAccessChecker;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Locale;

import java.nio.charset.StandardCharsets;

import binding.ScriptDialogBinding;

import script.ScriptSwitchListener;

import androidx.preference.PreferenceManager;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public final class MainMenuItemClickListener implements MenuItem.OnMenuItemClickListener {
    /**
     * Selects the branch in onMenuItemClick; it is fixed for the life of the listener.
     */
    public final int type;
    public final MainActivity activity;

    public MainMenuItemClickListener(MainActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        switch (this.type) {
            case 0: {
                MainActivity activity = this.activity;
                Intrinsics.checkNotNullParameter(activity, "$this_inflateMenu");
                Intrinsics.checkNotNullParameter(item, "it");
                // The intent targets PremiumActivity through the application context, but it is
                // started from the activity.
                Intent shopIntent = new Intent(activity.getApplicationContext(), PremiumActivity.class);
                activity.startActivity(shopIntent);
                return true;
            }
            case 1: {
                MainActivity activity = this.activity;
                Intrinsics.checkNotNullParameter(activity, "$this_inflateMenu");
                Intrinsics.checkNotNullParameter(item, "it");
                LayoutInflater inflater = LayoutInflater.from(activity);
                int id = R.layout.dialog_script;
                // The layout is inflated with no parent and without attaching, because it becomes
                // the dialog's content later through setView.
                View view = inflater.inflate(id, null, false);
                int id2 = R.id.execute_script_on_boot;
                // Each required child is looked up in turn, and id2 is overwritten before every
                // lookup. If any lookup returns null, control falls out of the nested ifs with id2
                // still holding the missing id, and the exception below names it. For example, if
                // run_button is absent, id2 equals R.id.run_button when the throw is reached.
                MaterialSwitch scriptSwitch = (MaterialSwitch)ViewBindings.findChildViewById(view, id2);
                if (scriptSwitch != null) {
                    id2 = R.id.run_button;
                    Button runButton = (Button)ViewBindings.findChildViewById(view, id2);
                    if (runButton != null) {
                        id2 = R.id.script_text;
                        TextInputEditText scriptText = (TextInputEditText)ViewBindings.findChildViewById(view, id2);
                        if (scriptText != null) {
                            id2 = R.id.script_text_layout;
                            TextInputLayout scriptTextLayout = (TextInputLayout)ViewBindings.findChildViewById(view, id2);
                            if (scriptTextLayout != null) {
                                ScriptDialogBinding binding = new ScriptDialogBinding((RelativeLayout)view, scriptSwitch, runButton, scriptText, scriptTextLayout, 9);
                                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity, 0);
                                // The string "clipboard" is the value of
                                // Context.CLIPBOARD_SERVICE, so the cast to ClipboardManager
                                // matches what the system returns for it.
                                Object clipboardService = activity.getSystemService("clipboard");
                                ClipboardManager clipboard = (ClipboardManager) clipboardService;
                                TextView textView = (TextInputEditText) binding.scriptText;
                                // The script lives at filesDir/script.sh, resolved against the
                                // activity's private files directory.
                                File file = new File(activity.getFilesDir().getPath(), "script.sh");
                                String script;
                                // The stream is closed by try-with-resources. Any IOException,
                                // including a missing file on first use, leaves the editor empty
                                // rather than failing the dialog.
                                try (FileInputStream stream = new FileInputStream(file)) {
                                    // available() sizes the buffer for the whole file, which is
                                    // read in one call and decoded as UTF-8.
                                    byte[] data = new byte[stream.available()];
                                    stream.read(data);
                                    script = new String(data, StandardCharsets.UTF_8);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    script = "";
                                }
                                textView.setText(script);
                                TextView runButtonView = (Button) binding.runButton;
                                Object obj = activity.getString(R.string.save_and_run);
                                Intrinsics.checkNotNullExpressionValue(obj, "getString(...)");
                                // Uppercasing with Locale.ROOT keeps the label independent of the
                                // device locale; a Turkish locale, for instance, would otherwise
                                // map i to a dotted capital.
                                obj = ((String)obj).toUpperCase(Locale.ROOT);
                                Intrinsics.checkNotNullExpressionValue(obj, "toUpperCase(...)");
                                runButtonView.setText((CharSequence)obj);
                                View dialogView;
                                switch (binding.classId) {
                                    case 8: dialogView = (RelativeLayout) binding.root; break;
                                    default: dialogView = (RelativeLayout) binding.root;
                                }
                                // The binding root that holds the switch, button and text field
                                // becomes the dialog content.
                                builder.setView(dialogView.getRootView());
                                builder.setIcon(ContextCompat.getDrawable(activity, R.drawable.ic_script));
                                Object title = activity.getString(R.string.script_editor);
                                Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
                                title = ((String)title).toUpperCase(Locale.ROOT);
                                Intrinsics.checkNotNullExpressionValue(title, "toUpperCase(...)");
                                builder.setTitle((CharSequence)title);
                                // With cancelable false, back presses and outside touches do not
                                // dismiss the editor; it closes through its buttons.
                                builder.setCancelable(false);
                                Object copyLabel = activity.getString(R.string.copy);
                                Intrinsics.checkNotNullExpressionValue(copyLabel, "getString(...)");
                                copyLabel = ((String)copyLabel).toUpperCase(Locale.ROOT);
                                Intrinsics.checkNotNullExpressionValue(copyLabel, "toUpperCase(...)");
                                // The copy button's listener is given both the clipboard manager
                                // and the binding, which together give it the clipboard and the
                                // editor views.
                                builder.setNegativeButton((CharSequence)copyLabel, new BackupClickListener(clipboard, 5, binding));
                                Object closeLabel = activity.getString(R.string.close);
                                Intrinsics.checkNotNullExpressionValue(closeLabel, "getString(...)");
                                closeLabel = ((String)closeLabel).toUpperCase(Locale.ROOT);
                                Intrinsics.checkNotNullExpressionValue(closeLabel, "toUpperCase(...)");
                                // The positive button carries the close label, so it closes the
                                // editor.
                                builder.setPositiveButton((CharSequence)closeLabel, new DelayedClickListener(22));
                                Object shellLabel = activity.getString(R.string.shell);
                                Intrinsics.checkNotNullExpressionValue(shellLabel, "getString(...)");
                                shellLabel = ((String)shellLabel).toUpperCase(Locale.ROOT);
                                Intrinsics.checkNotNullExpressionValue(shellLabel, "toUpperCase(...)");
                                DelayedDialogListener neutralListener = new DelayedDialogListener(activity, 5);
                                // The shell button stays enabled even when root is missing, unlike
                                // the run button and boot switch below.
                                builder.setNeutralButton((CharSequence)shellLabel, neutralListener);
                                // The dialog is shown before the root check, but the binding's
                                // views are the same objects, so the disabling below still reaches
                                // the visible controls.
                                builder.show();
                                RootAccessChecker accessChecker = new RootAccessChecker(activity, 9);
                                // Without root, the run button and boot switch are disabled,
                                // leaving only editing, copy, close and shell usable.
                                boolean isGranted = accessChecker.isRootGranted();
                                if (!isGranted) {
                                    ((Button) binding.runButton).setEnabled(false);
                                    ((MaterialSwitch) binding.scriptSwitch).setEnabled(false);
                                }
                                ((Button) binding.runButton).setOnClickListener(new ItemClickListener(activity, 3, binding));
                                MaterialSwitch materialSwitch = (MaterialSwitch) binding.scriptSwitch;
                                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
                                prefs.edit();
                                // The switch reflects the default shared preference
                                // execute_script_on_boot. It falls back to the R.bool resource of
                                // the same name when the key has never been written.
                                boolean executeOnBoot = prefs.getBoolean("execute_script_on_boot", activity.getResources().getBoolean(R.bool.execute_script_on_boot));
                                materialSwitch.setChecked(executeOnBoot);
                                MaterialSwitch materialSwitch2 = (MaterialSwitch) binding.scriptSwitch;
                                // The change listener is attached only after setChecked, so
                                // restoring the stored state does not fire it as if the user had
                                // toggled it.
                                materialSwitch2.setOnCheckedChangeListener(new ScriptSwitchListener(activity, 1));
                                return true;
                            }
                        }
                    }
                }
                // This point is reached only when one of the four lookups failed; getResourceName
                // turns the numeric id into its package:type/name form for the message.
                String missingId = view.getResources().getResourceName(id2);
                throw new NullPointerException("Missing required view with ID: ".concat(missingId));
            }
            case 2: {
                MainActivity activity = this.activity;
                Intrinsics.checkNotNullParameter(activity, "$this_inflateMenu");
                Intrinsics.checkNotNullParameter(item, "it");
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity, 0);
                // The information dialog is built fresh on every click, with no caching.
                builder.setIcon(R.drawable.ic_info);
                builder.setTitle(activity.getString(R.string.information));
                StringBuilder sb = new StringBuilder();
                // The four parts are joined with no separator, so any spacing or line breaks must
                // come from the strings themselves.
                sb.append(activity.getString(R.string.information_1));
                sb.append(activity.getString(R.string.information_2));
                sb.append(activity.getString(R.string.information_3));
                sb.append(activity.getString(R.string.information_4));
                builder.setMessage(sb.toString());
                builder.setPositiveButton(android.R.string.ok, new DelayedClickListener(21));
                // Not cancelable, so it closes only through OK.
                builder.setCancelable(false);
                builder.show();
                return true;
            }
            case 3: {
                MainActivity activity = this.activity;
                Intrinsics.checkNotNullParameter(activity, "$this_inflateMenu");
                Intrinsics.checkNotNullParameter(item, "it");
                MaterialAlertDialogBuilder dialog = this.activity.dialog;
                // The dialog is built once and kept in activity.dialog. While that field is
                // non-null, further clicks only return true.
                if (dialog == null) {
                    // Everything from here to the assignment runs only on the first click, or
                    // again after something else sets activity.dialog back to null.
                    MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity, 0);
                    builder.setIcon(R.drawable.ic_tips);
                    builder.setTitle(activity.getString(R.string.tips));
                    // On API 34 and above the message uses tips 1 to 11; older releases get two
                    // extra strings, tips 12 and 13.
                    if (Build.VERSION.SDK_INT >= 34) {
                    StringBuilder sb = new StringBuilder();
                        sb.append(activity.getString(R.string.tips_1));
                        sb.append(activity.getString(R.string.tips_2));
                        sb.append(activity.getString(R.string.tips_3));
                        sb.append(activity.getString(R.string.tips_4));
                        sb.append(activity.getString(R.string.tips_5));
                        sb.append(activity.getString(R.string.tips_6));
                        sb.append(activity.getString(R.string.tips_7));
                        sb.append(activity.getString(R.string.tips_8));
                        sb.append(activity.getString(R.string.tips_9));
                        sb.append(activity.getString(R.string.tips_10));
                        sb.append(activity.getString(R.string.tips_11));
                        builder.setMessage(sb.toString());
                    } else {
                    StringBuilder sb2 = new StringBuilder();
                        sb2.append(activity.getString(R.string.tips_1));
                        sb2.append(activity.getString(R.string.tips_2));
                        sb2.append(activity.getString(R.string.tips_3));
                        sb2.append(activity.getString(R.string.tips_4));
                        sb2.append(activity.getString(R.string.tips_5));
                        sb2.append(activity.getString(R.string.tips_6));
                        sb2.append(activity.getString(R.string.tips_7));
                        sb2.append(activity.getString(R.string.tips_8));
                        sb2.append(activity.getString(R.string.tips_9));
                        sb2.append(activity.getString(R.string.tips_10));
                        sb2.append(activity.getString(R.string.tips_11));
                        sb2.append(activity.getString(R.string.tips_12));
                        sb2.append(activity.getString(R.string.tips_13));
                        builder.setMessage(sb2.toString());
                    }
                    builder.setPositiveButton(android.R.string.ok, new DelayedDialogListener(activity, 4));
                    builder.setCancelable(false);
                    builder.show();
                    // The builder, not the shown dialog, is what gets stored; the field acts as
                    // the marker that the tips have already been shown.
                    activity.dialog = builder;
                }
                return true;
            }
            case 4: {
                MainActivity activity = this.activity;
                Intrinsics.checkNotNullParameter(activity, "$this_inflateMenu");
                Intrinsics.checkNotNullParameter(item, "it");
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity, 0);
                builder.setIcon(R.drawable.ic_root);
                builder.setTitle(activity.getString(R.string.root_info));
                StringBuilder sb = new StringBuilder();
                sb.append(activity.getString(R.string.root_info_1));
                sb.append(activity.getString(R.string.root_info_2));
                sb.append(activity.getString(R.string.root_info_3));
                sb.append(activity.getString(R.string.root_info_4));
                builder.setMessage(sb.toString());
                // setCancelable is not called here, so this dialog keeps the builder's default and
                // can be dismissed by back or an outside touch.
                builder.setPositiveButton(android.R.string.ok, new DelayedClickListener(20));
                builder.show();
                return true;
            }
            // Any type not matched above behaves exactly like type 0 and opens PremiumActivity.
            default: {
                MainActivity activity = this.activity;
                Intrinsics.checkNotNullParameter(activity, "$this_inflateMenu");
                Intrinsics.checkNotNullParameter(item, "it");
                Intent shopIntent = new Intent(activity.getApplicationContext(), PremiumActivity.class);
                activity.startActivity(shopIntent);
                return true;
            }
        }
    }
}
