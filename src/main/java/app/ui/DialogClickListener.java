package app.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import app.screens.HostScreen;

import com.gallaria.batterylab.MainActivity;

/**
 * The OK button of the MIUI permission dialog (mode 4): it closes the dialog and has the host open
 * the system screen where the app may draw over other apps.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final int mode;
    public final HostScreen host;

    public DialogClickListener(MainActivity activity, int mode, HostScreen host) {
        this.activity = activity;
        this.mode = mode;
        this.host = host;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        host.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity.getPackageName())));
    }
}
