/*
 * Suspends three seconds, then clears this activity's hideFlagDueToItemDetailScreen flag.
 */
package app.delayed

import com.gallaria.batterylab.MainActivity
import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.seconds

suspend fun MainActivity.delayHideMainActivityFlag() {
    delay(3.seconds)
    this.hideFlagDueToItemDetailScreen = false
}
