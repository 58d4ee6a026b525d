package app.monitor

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import app.permissions.PermissionStatus
import android.provider.Settings

/**
 * The app's global battery and alert state: the current charging session's values, the alert
 * flags that let each alert fire once per session, and the theme in use.
 */
object BatteryState {
    /** A theme of the app, by its style resource id. */
    class AppTheme(@JvmField val id: Int)

    @JvmField var appTheme: AppTheme? = null
    @JvmField var isNightMode = false
    @JvmField var isBatteryPresent = false
    @JvmField var notificationManager: NotificationManager? = null

    /** The listeners that the billing client reports purchases to. */
    @JvmField var chargeEventListeners = ArrayList<ChargeEventListener>()

    @JvmField var startLevel = 0
    @JvmField var startCapacity = 0.0
    @JvmField var chargingTime = 0L
    @JvmField var fullChargeTime = 0L
    @JvmField var screenOnTime = 0L
    @JvmField var screenOffTime = 0L
    @JvmField var maxChargeCurrent = 0
    @JvmField var minChargeCurrent = 0
    @JvmField var maxTemperature = 0.0
    @JvmField var minTemperature = 0.0
    @JvmField var averageTemperature = 0.0

    /** The reading the monitor last showed (BatteryUtils.recordBatteryLevel). */
    @JvmField var batteryLevel: Int? = null
    @JvmField var batteryStatus = 1

    @JvmField var notifyOverheat = true
    @JvmField var notifyOvercool = true
    @JvmField var notifyFullCharge = true
    @JvmField var notifyChargedLevel = true
    @JvmField var notifyDischargedLevel = true

    /**
     * Whether the overlay may be drawn over other apps. Where it may not and the overlay is being
     * turned on, the system screen that grants it is opened.
     */
    @JvmStatic
    fun canStartOverlay(context: Context, enabled: Boolean): Boolean {
        if (PermissionStatus.isGranted(context)) return true
        if (enabled) {
            context.startActivity(Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.packageName))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
        return false
    }
}
