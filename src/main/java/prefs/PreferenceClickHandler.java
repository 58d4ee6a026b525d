package prefs;

import androidx.preference.Preference;

/** A preference click listener whose click goes to onClick; the click counts as handled. */
public interface PreferenceClickHandler extends Preference.OnPreferenceClickListener {
    void onClick(Preference preference);

    @Override
    default boolean onPreferenceClick(Preference preference) {
        onClick(preference);
        return true;
    }
}
