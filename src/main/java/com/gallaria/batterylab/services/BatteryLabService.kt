package com.gallaria.batterylab.services

import android.app.Service
import android.content.Intent
import android.os.IBinder

/** Placeholder for the monitoring service of issue 7: only the members the settings screen reads. */
class BatteryLabService : Service() {
    @JvmField var isRunning = false

    override fun onBind(intent: Intent?): IBinder? = null

    companion object {
        @JvmField var instance: BatteryLabService? = null
    }
}
