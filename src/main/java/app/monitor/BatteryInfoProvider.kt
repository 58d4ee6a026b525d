/*
 * Gives any implementer a full set of battery readings and display texts as default members that
 * all delegate to BatteryUtils, so implementing the interface needs no code. The plain readings
 * pass only the Context or value. The rated capacity and the status, summary and details texts
 * also pass the implementer itself, so BatteryUtils receives the provider whose members, possibly
 * overridden, it is working for.
 */
package app.monitor

import android.content.Context
import app.battery.BatteryUtils

/** The battery readings and their texts; each member hands on to BatteryUtils. */
interface BatteryInfoProvider {
    fun getBatteryLevel(context: Context): Int? = BatteryUtils.getBatteryLevel(context)
    fun isCharging(context: Context): Boolean = BatteryUtils.isCharging(context)
    fun getCapacity(context: Context): Double = BatteryUtils.getCapacity(context)
    fun getRatedCapacity(context: Context): Int = BatteryUtils.getRatedCapacity(this, context)
    fun getVoltage(context: Context): Double = BatteryUtils.getVoltage(context)
    fun getMeasureUnit(): Int = BatteryUtils.getMeasureUnit()
    fun convertCapacity(batteryCapacity: Double): Double = BatteryUtils.convertCapacity(batteryCapacity)
    fun convertCurrent(value: Int, useRawValue: Boolean): Double = BatteryUtils.convertCurrent(value, useRawValue)
    /**
     * The monitor service makes the same BatteryUtils call directly, and only when the level or
     * status differs from the one held in BatteryState.
     */
    fun recordBatteryLevel(batteryLevel: Int?, status: Int) = BatteryUtils.recordBatteryLevel(batteryLevel, status)

    fun formatLevelText(context: Context, batteryLevel: Int, batteryLevelPercentage: Boolean, batteryCapacityMAH: Boolean): String =
        BatteryUtils.formatLevelText(context, batteryLevel, batteryLevelPercentage, batteryCapacityMAH)

    fun formatStatusText(context: Context, status: Int, useFilePath: Boolean, batteryHealth: Boolean): String =
        BatteryUtils.formatStatusText(context, status, useFilePath, batteryHealth)

    /**
     * Unlike formatStatusText, which is handed a known status, these three texts take only the
     * flags and leave the readings to BatteryUtils and this provider.
     */
    fun getStatusText(context: Context, useFilePath: Boolean, batteryHealth: Boolean): String =
        BatteryUtils.getStatusText(this, context, useFilePath, batteryHealth)

    fun getSummaryText(context: Context, useFilePath: Boolean, batteryHealth: Boolean): String =
        BatteryUtils.getSummaryText(this, context, useFilePath, batteryHealth)

    fun getDetailsText(context: Context, useFilePath: Boolean, batteryHealth: Boolean): String =
        BatteryUtils.getDetailsText(this, context, useFilePath, batteryHealth)
}
