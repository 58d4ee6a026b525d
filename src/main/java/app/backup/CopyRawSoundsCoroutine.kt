package app.backup

import android.content.Intent
import androidx.documentfile.provider.DocumentFile
import com.gallaria.batterylab.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Copies each raw resource into the picked folder, then reports on the main thread. Any exception
 * goes to CopyRawSoundsError instead.
 */
suspend fun CopyRawSoundsCoroutine(
    data: Intent?,
    soundResources: ArrayList<Int>,
    fragment: SettingsFragment
) {
    try {
        // Cleared first, so it is reset even if the copy fails.
        MainActivity.isPickingFolder = false
        val treeUri = data?.data
        val context = if (treeUri != null) fragment.context else null
        // Converti l'URI di selezione della cartella in un oggetto DocumentFile
        val tree = if (treeUri != null && context != null) {
            DocumentFile.fromTreeUri(context, treeUri)
        } else {
            null
        }

        // Per ogni risorsa raw
        for (resource in soundResources) {
            // Se l'oggetto DocumentFile è valido, elimina il file esistente e crea quello corrispondente alla risorsa raw
            if (tree != null) {
                // Remove the existing "<name>.mp3" before createFile makes the file from the bare
                // name with type audio/mpeg.
                tree.findFile("${fragment.resources.getResourceEntryName(resource)}.mp3")?.delete()
            }
            val soundFile = tree?.createFile(
                "audio/mpeg",
                "${fragment.resources.getResourceEntryName(resource)}"
            )
            val soundUri = soundFile?.uri
            // Apri l'output stream file
            val outputStream = if (soundUri != null) {
                fragment.context?.contentResolver?.openOutputStream(soundUri)
            } else {
                null
            }
            // Leggi il file raw
            val inputStream = fragment.resources.openRawResource(resource)
            // use closes both streams, also when a read or a write fails
            inputStream.use { outputStream.use {
                // Scrivi il contenuto dell'input stream nell'output stream
                val buffer = ByteArray(1)
                var bytesRead: Int
                while (inputStream.read(buffer).also { bytesRead = it } != -1) {
                    outputStream?.write(buffer, 0, bytesRead)
                }
                outputStream?.flush()
            } }
        }
        // Notifica che la copia è stata completata
        withContext(Dispatchers.Main) {
            CopyRawSoundsStep(fragment)
        }
    } catch (e: Exception) {
        withContext(Dispatchers.Main) {
            CopyRawSoundsError(fragment, e)
        }
    }
}
