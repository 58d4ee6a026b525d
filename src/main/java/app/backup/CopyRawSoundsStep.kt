package app.backup

import android.widget.Toast
import com.gallaria.batterylab.R

/** Tells that the sounds were copied into the picked folder. */
fun CopyRawSoundsStep(fragment: SettingsFragment) {
    fragment.context?.let { Toast.makeText(it, R.string.sounds_copied, Toast.LENGTH_SHORT).show() }
}

/** Tells why copying the sounds failed. */
fun CopyRawSoundsError(fragment: SettingsFragment, error: Exception) {
    fragment.context?.let {
        Toast.makeText(it, it.getString(R.string.sounds_copy_failed, error.message ?: error.toString()), Toast.LENGTH_LONG).show()
    }
}
