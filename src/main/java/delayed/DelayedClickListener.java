package delayed;

import android.content.DialogInterface;

/** A dialog button that only closes its dialog. The id tells the buttons apart. */
public final class DelayedClickListener implements DialogInterface.OnClickListener {
    public final int id;

    public DelayedClickListener(int id) {
        this.id = id;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
