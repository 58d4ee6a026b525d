/*
 * Waits 2.5 seconds, then runs the purchase startup check if enabled.
 */
package app.delayed

import app.billing.PurchaseHandler
import com.gallaria.batterylab.MainApp
import kotlinx.coroutines.delay

suspend fun MainApp.runAppStartup() {
    delay(2500)
    if (MainApp.startupCheckEnabled) PurchaseHandler.runStartupCheck(this)
}
