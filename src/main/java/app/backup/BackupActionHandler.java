/*
 * Turns taps on backup preferences into system document pickers, and turns each picker's result
 * into an export or import job. Every instance is built with an action code. The instance
 * registered as the activity-result callback receives the results, and the others serve as click
 * listeners. A click stores which request is in flight in the fragment's shared pendingAction,
 * then launches the fragment's resultLauncher. onResult reads pendingAction back to choose the
 * job, so the launcher must be registered before any click, and pendingAction must not change
 * between launch and result.
 */
package app.backup;

import com.gallaria.batterylab.R;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.preference.Preference;

import kotlinx.coroutines.Dispatchers;
import prefs.PreferenceClickHandler;
import result.ResultCallback;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScopeKt;
import app.scheduler.JobSchedulerHelper;
import app.settings.SoundSettings;
import tasks.ExportHistoryTask;
import tasks.ExportSettingsTask;
import tasks.ImportHistoryTask;
import tasks.ImportSettingsTask;

import java.io.File;

public final class BackupActionHandler implements ResultCallback, PreferenceClickHandler {
	/**
	 * Chooses the onClick branch. Codes 1, 2 and 3 have their own cases, and every other value,
	 * including 4, falls to the default history-import branch.
	 */
	public final int action;

	public final BackupSettingsFragment fragment;

	public BackupActionHandler(BackupSettingsFragment fragment, int action) {
		this.action = action;
		this.fragment = fragment;
	}

	@Override
	public final void onClick(Preference preference) {
		int action = this.action;
		BackupSettingsFragment fragment = this.fragment;
		switch (action) {
			case 1:
				{
					int companionId = BackupSettingsFragment.COMPANION_ID;
					Intrinsics.checkNotNullParameter(fragment, "this$0");
					Intrinsics.checkNotNullParameter(preference, "it");

					try {
						// Set before launching because onResult has no other link back to this
						// click. It stays set even if the picker fails to start.
						fragment.pendingAction = 0;
						ActivityResultLauncher<Intent> launcher = fragment.resultLauncher;
						// onCreatePreferences registers the launcher, so a click that comes before
						// it throws instead of launching.
						if (launcher == null) {
							Intrinsics.throwUninitializedPropertyAccessException("resultLauncher");
							throw null;
						}

						// Asks for a folder. The whole result Intent, which carries the chosen
						// tree, is later handed to ExportSettingsTask.
						launcher.launch(new Intent("android.intent.action.OPEN_DOCUMENT_TREE"));
					} catch (ActivityNotFoundException e) {
						Context context = fragment.requireContext();
						Object[] args = new Object[1];
						String message = e.getMessage();
						args[0] = message == null ? e.toString() : message;
						Toast.makeText(context, fragment.getString(R.string.folder_picker_failed, args), Toast.LENGTH_LONG).show();
					}
					return;
				}
			case 2:
				{
					int companionId = BackupSettingsFragment.COMPANION_ID;
					Intrinsics.checkNotNullParameter(fragment, "this$0");
					Intrinsics.checkNotNullParameter(preference, "it");

					try {
						fragment.pendingAction = 1;
						ActivityResultLauncher<Intent> launcher = fragment.resultLauncher;
						if (launcher == null) {
							Intrinsics.throwUninitializedPropertyAccessException("resultLauncher");
							throw null;
						}

						Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT");
						intent.addCategory("android.intent.category.OPENABLE");
						// Restricts the picker to XML documents, matching the preferences XML file
						// that onResult names as the import target.
						intent.setType("text/xml");
						launcher.launch(intent);
					} catch (ActivityNotFoundException e) {
						Context context = fragment.requireContext();
						Object[] args = new Object[1];
						String message = e.getMessage();
						args[0] = message == null ? e.toString() : message;
						Toast.makeText(context, fragment.getString(R.string.file_picker_failed, args), Toast.LENGTH_LONG).show();
					}
					return;
				}
			case 3:
				{
					int companionId = BackupSettingsFragment.COMPANION_ID;
					Intrinsics.checkNotNullParameter(fragment, "this$0");
					Intrinsics.checkNotNullParameter(preference, "it");

					try {
						// Export history also asks for a folder. Unlike the settings cases, its
						// failure toast shows only the raw exception text, with no string
						// resource.
						fragment.pendingAction = 2;
						ActivityResultLauncher<Intent> launcher = fragment.resultLauncher;
						if (launcher == null) {
							Intrinsics.throwUninitializedPropertyAccessException("resultLauncher");
							throw null;
						}

						launcher.launch(new Intent("android.intent.action.OPEN_DOCUMENT_TREE"));
					} catch (ActivityNotFoundException e) {
						Context context = fragment.requireContext();
						String message = e.getMessage();
						Toast.makeText(context, message == null ? e.toString() : message, Toast.LENGTH_LONG).show();
					}
					return;
				}
			default:
				{
					int companionId = BackupSettingsFragment.COMPANION_ID;
					Intrinsics.checkNotNullParameter(fragment, "this$0");
					Intrinsics.checkNotNullParameter(preference, "it");

					try {
						fragment.pendingAction = 3;
						ActivityResultLauncher<Intent> launcher = fragment.resultLauncher;
						if (launcher == null) {
							Intrinsics.throwUninitializedPropertyAccessException("resultLauncher");
							throw null;
						}

						Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT");
						intent.addCategory("android.intent.category.OPENABLE");
						// Restricts the picker to documents typed as generic binary data.
						intent.setType("application/octet-stream");
						launcher.launch(intent);
					} catch (ActivityNotFoundException e) {
						Context context = fragment.requireContext();
						String message = e.getMessage();
						Toast.makeText(context, message == null ? e.toString() : message, Toast.LENGTH_LONG).show();
					}
					return;
				}
		}
	}

	@Override
	public final void onResult(Object result) {
		ActivityResult outcome = (ActivityResult) result;
		int companionId = BackupSettingsFragment.COMPANION_ID;
		BackupSettingsFragment fragment = this.fragment;
		Intrinsics.checkNotNullParameter(fragment, "this$0");
		int pendingAction = fragment.pendingAction;
		Uri uri = null;
		String noParent = null;
		// Each case acts only when the result code is -1 (Activity.RESULT_OK), so a cancelled
		// picker does nothing. pendingAction is not reset here.
		switch (pendingAction) {
			case 0:
				if (outcome.getResultCode() == -1) {
					File filesDir = fragment.requireContext().getFilesDir();
					// Rebuilds the default SharedPreferences file path from the app data
					// directory. With filesDir /d/files and package p, path is
					// /d/shared_prefs/p_preferences.xml and name is p_preferences.xml. A null
					// filesDir makes the path start with the text "null".
					String path = (filesDir != null ? filesDir.getParent() : null) + "/shared_prefs/"
							+ fragment.requireContext().getPackageName() + "_preferences.xml";
					String name = new File(path).getName();
					SoundSettings soundSettings = new SoundSettings(fragment.requireContext());
					// A missing premium_token gives null, which is passed to the export as is.
					String token = soundSettings.prefs.getString("premium_token", null);
					// Each job gets a fresh scope on the default dispatcher, with the IO
					// dispatcher supplied. Nothing in this class keeps or cancels that scope, so
					// the job is not tied to the fragment's lifecycle.
					JobSchedulerHelper.launchWithDefaults(CoroutineScopeKt.CoroutineScope(Dispatchers.getDefault()), Dispatchers.getIO(), new ExportSettingsTask(soundSettings, outcome.getData(), name, path, fragment, token, null), 2);
				}
				break;
			case 1:
				if (outcome.getResultCode() == -1) {
					Intent intent = outcome.getData();
					// Import passes only the picked file's Uri, which is null when the result
					// carried no data Intent.
					Uri pickedUri = intent != null ? intent.getData() : null;
					File filesDir = fragment.requireContext().getFilesDir();
					String path = (filesDir != null ? filesDir.getParent() : null) + "/shared_prefs/"
							+ fragment.requireContext().getPackageName() + "_preferences.xml";
					JobSchedulerHelper.launchWithDefaults(CoroutineScopeKt.CoroutineScope(Dispatchers.getDefault()), Dispatchers.getIO(), new ImportSettingsTask(fragment, path, pickedUri, null), 2);
				}
				break;
			case 2:
				if (outcome.getResultCode() == -1) {
					File filesDir = fragment.requireContext().getFilesDir();
					// With filesDir /d/files this gives /d/databases/History.db, and the export is
					// handed History.db as the file name.
					String path = (filesDir != null ? filesDir.getParent() : noParent) + "/databases/History.db";
					JobSchedulerHelper.launchWithDefaults(CoroutineScopeKt.CoroutineScope(Dispatchers.getDefault()), Dispatchers.getIO(), new ExportHistoryTask(fragment, outcome.getData(), "History.db", path, null), 2);
				}
				break;
			case 3:
				if (outcome.getResultCode() == -1) {
					Intent intent = outcome.getData();
					Uri pickedUri = intent != null ? intent.getData() : null;
					Preference historyPref = fragment.exportHistoryPref;
					File filesDir = fragment.requireContext().getFilesDir();
					String path = (filesDir != null ? filesDir.getParent() : noParent) + "/databases/History.db";
					// The import job also receives the export-history preference, alongside the
					// database path and the picked Uri.
					JobSchedulerHelper.launchWithDefaults(CoroutineScopeKt.CoroutineScope(Dispatchers.getDefault()), Dispatchers.getIO(), new ImportHistoryTask(path, pickedUri, fragment, historyPref, null), 2);
				}
				break;
			case 4:
				if (outcome.getResultCode() == -1) {
					ContentResolver contentResolver = fragment.requireContext().getContentResolver();
					Intent intent = outcome.getData();
					if (intent != null) {
						uri = intent.getData();
					}
					// Throws if the result had no data Intent or no Uri, because
					// takePersistableUriPermission needs a real Uri.
					Intrinsics.checkNotNull(uri);
					// Flag 3 combines the read (1) and write (2) grants, so access to the picked
					// Uri persists across restarts.
					contentResolver.takePersistableUriPermission(uri, 3);
				}
		}
	}
}
