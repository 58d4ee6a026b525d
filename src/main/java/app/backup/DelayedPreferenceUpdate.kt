package app.backup

import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.seconds

/**
 * Waits 3.5 seconds, then passes true only when root is Boolean true.
 */
suspend fun DelayedPreferenceUpdate(thiz: SettingsFragment, root: Any?) {
    delay(3.5.seconds)
    thiz.preference?.isEnabled = (root as? Boolean) == true
}
