/*
 * Switches to the main dispatcher and suspends there until DelayedPreferenceUpdate finishes.
 */
package app.backup

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun DelayedPreferenceLauncher(fragment: SettingsFragment, root: Any?) {
    withContext(Dispatchers.Main) {
        DelayedPreferenceUpdate(fragment, root)
    }
}
