/*
 * Plays one power-event sound through SoundPlayer.playSound, chosen by taskId when the task runs.
 * Id 0 plays the disconnect sound, and any other id reads the sticky battery-changed intent to
 * pick between the AC and USB connect sounds. Both paths need soundPlayer.settings to be non-null,
 * since Intrinsics.checkNotNull throws a NullPointerException otherwise.
 */
package app.power;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import kotlin.jvm.internal.Intrinsics;

import app.sound.SoundPlayer;

import app.settings.SoundSettings;

public final class ConnectSoundTask implements Runnable {
    /**
     * Selects the branch in run: 0 means disconnected, and every other value, negative ones
     * included, means connected.
     */
    public final int taskId;
    public final SoundPlayer soundPlayer;
    public final Context context;

    public ConnectSoundTask(SoundPlayer soundPlayer, Context context, int taskId) {
        this.taskId = taskId;
        this.soundPlayer = soundPlayer;
        this.context = context;
    }

    /**
     * Reads the fields into locals once, then runs exactly one branch and returns.
     */
    @Override
    public final void run() {
        int i = this.taskId;
        Context context = this.context;
        SoundPlayer soundPlayer = this.soundPlayer;
        switch (i) {
            case 0:
                SoundSettings soundSettings = soundPlayer.settings;
                Intrinsics.checkNotNull(soundSettings);
                SoundPlayer.playSound(context, soundSettings, "disconnected_sound");
                return;
            default:
                SoundSettings soundSettings2 = soundPlayer.settings;
                Intrinsics.checkNotNull(soundSettings2);
                // Passing a null receiver only fetches the sticky broadcast, using the application
                // context.
                Intent intent = context.getApplicationContext().registerReceiver(null, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
                // Intrinsics.checkNotNull is applied to the intent before it is read. A missing
                // "plugged" extra defaults to 1, which plays the AC sound.
                Intrinsics.checkNotNull(intent);
                // Plug type 1 is AC; anything else plays the USB sound
                SoundPlayer.playSound(context, soundSettings2,
                        intent.getIntExtra("plugged", 1) == 1 ? "ac_connected_sound" : "usb_connected_sound");
                return;
        }
    }
}
