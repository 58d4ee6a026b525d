package delayed;

import android.content.DialogInterface;

import com.gallaria.batterylab.MainActivity;
import com.gallaria.batterylab.R;

/**
 * A dialog button that closes its dialog; mode 4, the battery tips' OK, also clears the activity's kept tips dialog
 * so that the tips open again; mode 5, the script editor's "Shell", then opens the battery shell screen.
 */
public final class DelayedDialogListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final int mode;

    public DelayedDialogListener(MainActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (mode == 4) {
            activity.dialog = null;
        } else if (mode == 5) {
            activity.getNavigation().setSelectedItemId(R.id.nav_shell);
        }
    }
}
