package backup;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;

import app.ui.adapter.EntryListAdapter;
import binding.ScriptDialogBinding;
import data.EntryStore;

/**
 * A dialog button: mode 1 (owner a Context) deletes the whole history and empties its list; mode 5
 * (owner the clipboard, item the script editor's binding) copies the script to the clipboard.
 */
public final class BackupClickListener implements DialogInterface.OnClickListener {
    public final Object owner;
    public final int mode;
    public final Object item;

    public BackupClickListener(Object owner, int mode, Object item) {
        this.owner = owner;
        this.mode = mode;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 1:
                try (EntryStore store = new EntryStore((Context) owner)) {
                    store.deleteAll();
                }
                EntryListAdapter.instance.entries.clear();
                EntryListAdapter.instance.notifyDataSetChanged();
                break;
            default:
                ClipData clip = ClipData.newPlainText("script.sh", ((ScriptDialogBinding) item).scriptText.getText());
                ((ClipboardManager) owner).setPrimaryClip(clip);
                break;
        }
    }
}
