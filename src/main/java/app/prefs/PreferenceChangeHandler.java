package app.prefs;

import androidx.preference.Preference;

import java.io.Serializable;

/** A preference change listener whose change goes to onPreferenceChange(preference, value); the value is kept. */
public interface PreferenceChangeHandler extends Preference.OnPreferenceChangeListener {
    void onPreferenceChange(Preference preference, Serializable newValue);

    @Override
    default boolean onPreferenceChange(Preference preference, Object newValue) {
        onPreferenceChange(preference, (Serializable) newValue);
        return true;
    }
}
