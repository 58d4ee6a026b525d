package com.gallaria.batterylab

import android.app.Application
import android.content.Intent
import android.content.res.Configuration
import app.delayed.runAppStartup
import app.monitor.BatteryState
import app.scheduler.JobSchedulerHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MainApp : Application() {
    override fun onCreate() {
        super.onCreate()
        BatteryState.isNightMode = (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) ==
            Configuration.UI_MODE_NIGHT_YES
        BatteryState.appTheme = BatteryState.AppTheme(R.style.Theme_BatteryLab)
        JobSchedulerHelper.scheduleCheckPremiumJob(this)
        CoroutineScope(Dispatchers.Main).launch { runAppStartup() }
    }

    companion object {
        /** Set when a power-connected broadcast has started a charging session. */
        @JvmField
        var isPowerConnected = false

        /** The last sticky battery broadcast that was read. */
        @JvmField
        var batteryIntent: Intent? = null

        /** Whether the app checks its purchases shortly after it starts. */
        @JvmField
        var startupCheckEnabled = true
    }
}
