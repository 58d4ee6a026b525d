package app.sound;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import app.power.ConnectSoundTask;
import app.settings.SoundSettings;

/**
 * Plays the connect and disconnect sounds: registered by the service for power connected and
 * disconnected, it posts ConnectSoundTask 1 (connected) or 0 (disconnected).
 */
public final class SoundPlayer extends BroadcastReceiver {
    public SoundSettings settings;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (settings == null) {
            settings = new SoundSettings(context);
        }
        int taskId = Intent.ACTION_POWER_CONNECTED.equals(intent.getAction()) ? 1 : 0;
        new Handler(Looper.getMainLooper()).post(new ConnectSoundTask(this, context, taskId));
    }

    /** Plays the raw sound that the setting under key names; an empty or "none" setting plays nothing. */
    public static void playSound(Context context, SoundSettings settings, String key) {
        String name = settings.prefs.getString(key, "none");
        int id = context.getResources().getIdentifier(name, "raw", context.getPackageName());
        MediaPlayer player = id != 0 ? MediaPlayer.create(context, id) : null;
        if (player != null) {
            player.setOnCompletionListener(MediaPlayer::release);
            player.start();
        }
    }
}
