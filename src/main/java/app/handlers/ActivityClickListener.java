package app.handlers;

import android.content.DialogInterface;

import com.gallaria.batterylab.MainActivity;

/**
 * The OK button of a MainActivity dialog that only informs (mode 3, the MIUI warning): it closes
 * the dialog.
 */
public final class ActivityClickListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final int mode;

    public ActivityClickListener(MainActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
