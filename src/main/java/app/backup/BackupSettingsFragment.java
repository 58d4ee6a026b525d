/*
 * A backup settings screen that loads its preferences from XML, registers a single activity-result
 * launcher and attaches a BackupActionHandler to each of four preferences, with a code that
 * chooses the picker to open. The handlers and the result callback share state only through
 * resultLauncher and pendingAction on this fragment.
 */
package app.backup;

import com.gallaria.batterylab.R;
import android.content.Intent;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import app.battery.BatteryUtils;

public final class BackupSettingsFragment extends PreferenceFragmentCompat {
   public static final int COMPANION_ID = 0;
   public ActivityResultLauncher<Intent> resultLauncher;
   public Preference exportSettingsPref;
   public Preference importSettingsPref;
   public Preference exportHistoryPref;
   // Picker request awaiting its result: 0 export settings, 1 import settings, 2 export history, 3 import history
   public int pendingAction;

   @Override
   public final void onResume() {
      super.onResume();
      Preference preference = exportHistoryPref;
      if (preference != null) {
         // Re-checked on every resume, so the export-history entry is enabled only while history
         // data exists at that moment.
         preference.setEnabled(BatteryUtils.hasHistory(requireContext()));
      }

   }

   @Override
   public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
      addPreferencesFromResource(R.xml.backup_preferences);
      StartActivityForResult contract = new StartActivityForResult();
      // Registered before any click listener is attached, because the handlers launch through this
      // field. Code 0 is the instance that receives picker results.
      resultLauncher = registerForActivityResult(contract, new BackupActionHandler(this, 0));
      exportSettingsPref = findPreference("export_settings");
      importSettingsPref = findPreference("import_settings");
      exportHistoryPref = findPreference("export_history");
      Preference importHistoryPref = findPreference("import_history");
      Preference preference1 = exportSettingsPref;
      if (preference1 != null) {
         preference1.setOnPreferenceClickListener(new BackupActionHandler(this, 1));
      }

      Preference preference2 = importSettingsPref;
      if (preference2 != null) {
         preference2.setOnPreferenceClickListener(new BackupActionHandler(this, 2));
      }

      Preference preference3 = exportHistoryPref;
      if (preference3 != null) {
         preference3.setOnPreferenceClickListener(new BackupActionHandler(this, 3));
      }

      if (importHistoryPref != null) {
         // Code 4 falls to the handler's default branch, which starts the history import.
         importHistoryPref.setOnPreferenceClickListener(new BackupActionHandler(this, 4));
      }

   }
}
