package app.backup;

import androidx.preference.Preference;

import contract.StartForResultContract;
import prefs.PreferenceScreenFragment;
import result.ResultLauncher;
import util.BackupInfo;

/**
 * This is the backup screen. Four preferences each open a document picker, and one shared result
 * callback routes every result by pendingAction.
 */
public final class BackupSettingsFragment extends PreferenceScreenFragment {
   public static final int COMPANION_ID = 0;
   public ResultLauncher resultLauncher;
   public Preference exportSettingsPref;
   public Preference importSettingsPref;
   public Preference exportHistoryPref;
   // Picker request awaiting its result: 0 export settings, 1 import settings, 2 export history, 3 import history
   public int pendingAction;

   @Override
   public final void onResume() {
      called = true;
      Preference preference = exportHistoryPref;
      if (preference != null) {
         preference.w(BackupInfo.historySummary(requireContext()));
      }

   }

   @Override
   public final void createPreferences() {
      addPreferences(2132148225);
      StartForResultContract contract = new StartForResultContract();
      // The launcher is registered during preference creation so it exists before any click.
      // Action 0 makes this handler the result callback.
      resultLauncher = registerForResult(new BackupActionHandler(this, 0), contract);
      exportSettingsPref = findPreference("export_settings");
      importSettingsPref = findPreference("import_settings");
      exportHistoryPref = findPreference("export_history");
      Preference importHistoryPref = findPreference("import_history");
      // A preference missing from the resource gets no handler.
      Preference preference1 = exportSettingsPref;
      if (preference1 != null) {
         preference1.F = new BackupActionHandler(this, 1);
      }

      Preference preference2 = importSettingsPref;
      if (preference2 != null) {
         preference2.F = new BackupActionHandler(this, 2);
      }

      Preference preference3 = exportHistoryPref;
      if (preference3 != null) {
         preference3.F = new BackupActionHandler(this, 3);
      }

      if (importHistoryPref != null) {
         importHistoryPref.F = new BackupActionHandler(this, 4);
      }

   }
}
