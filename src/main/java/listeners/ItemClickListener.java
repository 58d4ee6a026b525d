package listeners;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import kotlin.io.FilesKt;
import kotlin.text.Charsets;
import binding.ScriptDialogBinding;
import com.gallaria.batterylab.R;
import shell.ShellExecutor;

import java.io.File;

import app.backup.ItemSource;
import app.ui.adapter.ItemListAdapter;
import model.MediaItem;

/**
 * One click listener for several views; the mode given at construction picks the action, and the
 * owner and item mean what that mode needs.
 */
public final class ItemClickListener implements View.OnClickListener {
    public final Object owner;
    public final int mode;
    public final Object item;

    public ItemClickListener(Object owner, int mode, Object item) {
        this.owner = owner;
        this.mode = mode;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 2: {
                // A saved-item row (owner: its ItemListAdapter): the adapter's ItemSource gets the item.
                ItemSource source = (ItemSource) ((ItemListAdapter) owner).getOwner();
                if (source != null) source.onItemClick((MediaItem) item);
                break;
            }
            case 3: {
                // the script editor's run button: saves the script, runs it through the root shell
                Context context = (Context) owner;
                String script = String.valueOf(((ScriptDialogBinding) item).scriptText.getText());
                FilesKt.writeText(new File(context.getFilesDir(), "script.sh"), script, Charsets.UTF_8);
                boolean ran = ShellExecutor.cmd(script).exec().isSuccess();
                Toast.makeText(context, ran ? R.string.script_ran : R.string.script_failed, Toast.LENGTH_SHORT).show();
                break;
            }
            default:
                break;
        }
    }
}
