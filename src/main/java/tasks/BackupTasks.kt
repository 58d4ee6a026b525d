package tasks

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.documentfile.provider.DocumentFile
import androidx.preference.Preference
import app.backup.BackupSettingsFragment
import app.battery.BatteryUtils
import app.settings.SoundSettings
import com.gallaria.batterylab.MainActivity
import com.gallaria.batterylab.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileNotFoundException
import kotlin.coroutines.Continuation

// Each task is a block that BackupActionHandler launches (suspend CoroutineScope.() -> Unit; a class
// cannot name a receiver type as its supertype, so the scope is its parameter).

/**
 * Writes the shared-preferences XML into the picked folder under its own name. The premium token is
 * left out of the file while it is copied and then put back, so it never leaves this device.
 */
class ExportSettingsTask(
    private val settings: SoundSettings,
    private val data: Intent?,
    private val name: String,
    private val path: String,
    private val fragment: BackupSettingsFragment,
    private val token: String?,
    continuation: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = report(fragment.requireContext().applicationContext) {
        try {
            settings.prefs.edit().remove("premium_token").commit()
            copyToFolder(it, data?.data, name, "text/xml", File(path))
        } finally {
            settings.prefs.edit().putString("premium_token", token).commit()
        }
        R.string.settings_exported
    }
}

/**
 * Replaces the settings with the picked document's, keeps this device's premium token as it was,
 * and starts MainActivity anew so that the app reads the new values.
 */
class ImportSettingsTask(
    private val fragment: BackupSettingsFragment,
    private val path: String,
    private val uri: Uri?,
    continuation: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = report(fragment.requireContext().applicationContext) {
        val content = readDocument(it, uri)
        val settings = SoundSettings(it).prefs
        val token = settings.getString("premium_token", null)
        // The document is read as settings of their own, whose values then replace those of the live
        // settings, so that each holder of them (the monitor, its sounds, the overlay) reads the new values.
        val picked = File(path).nameWithoutExtension + "_import"
        File(File(path).parentFile, "$picked.xml").writeBytes(content)
        val values = it.getSharedPreferences(picked, Context.MODE_PRIVATE).all
        it.deleteSharedPreferences(picked)
        val editor = settings.edit().clear()
        for ((key, value) in values) when (value) {
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is String -> editor.putString(key, value)
        }
        editor.putString("premium_token", token).commit()
        it.startActivity(Intent(it, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        R.string.settings_imported
    }
}

/** Copies databases/History.db into the picked folder as [name]. */
class ExportHistoryTask(
    private val fragment: BackupSettingsFragment,
    private val data: Intent?,
    private val name: String,
    private val path: String,
    continuation: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = report(fragment.requireContext().applicationContext) {
        copyToFolder(it, data?.data, name, "application/octet-stream", File(path))
        R.string.history_exported
    }
}

/** Copies the picked document over databases/History.db and enables export history where it now exists. */
class ImportHistoryTask(
    private val path: String,
    private val uri: Uri?,
    private val fragment: BackupSettingsFragment,
    private val historyPref: Preference?,
    continuation: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = report(fragment.requireContext().applicationContext) {
        val content = readDocument(it, uri)
        File(path).apply { parentFile?.mkdirs() }.writeBytes(content)
        withContext(Dispatchers.Main) { historyPref?.isEnabled = BatteryUtils.hasHistory(it) }
        R.string.history_imported
    }
}

/** Runs [work] and says in a toast on the main thread what it did (the string it returns) or why it failed. */
private suspend fun report(context: Context, work: suspend (Context) -> Int) {
    val text = try {
        context.getString(work(context))
    } catch (e: Exception) {
        context.getString(R.string.backup_failed, e.message ?: e.toString())
    }
    withContext(Dispatchers.Main) { Toast.makeText(context, text, Toast.LENGTH_LONG).show() }
}

/** Writes [file] into the picked folder as [name], in place of a document of that name. */
private fun copyToFolder(context: Context, treeUri: Uri?, name: String, mimeType: String, file: File) {
    val folder = DocumentFile.fromTreeUri(context, treeUri ?: throw FileNotFoundException(context.getString(R.string.no_document)))!!
    folder.findFile(name)?.delete()
    val document = folder.createFile(mimeType, name) ?: throw FileNotFoundException(name)
    context.contentResolver.openOutputStream(document.uri)!!.use { out -> file.inputStream().use { it.copyTo(out) } }
}

private fun readDocument(context: Context, uri: Uri?): ByteArray =
    (uri?.let { context.contentResolver.openInputStream(it) } ?: throw FileNotFoundException(context.getString(R.string.no_document)))
        .use { it.readBytes() }
