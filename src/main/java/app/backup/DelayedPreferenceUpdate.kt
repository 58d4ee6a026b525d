/*
 * After 3.5 seconds, enables scriptOnBootPref only when root is the Boolean true.
 */
package app.backup

import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.seconds

suspend fun DelayedPreferenceUpdate(fragment: SettingsFragment, root: Any?) {
    delay(3.5.seconds)
    fragment.scriptOnBootPref?.isEnabled = (root as? Boolean) == true
}
