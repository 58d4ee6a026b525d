package app.settings;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

/** The app's settings: the default shared preferences, which the settings screen writes. */
public final class SoundSettings {
    public final SharedPreferences prefs;

    public SoundSettings(Context context) {
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }
}
