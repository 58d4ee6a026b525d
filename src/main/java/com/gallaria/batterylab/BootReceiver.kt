package com.gallaria.batterylab

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.preference.PreferenceManager
import app.scheduler.JobSchedulerHelper
import com.gallaria.batterylab.services.BatteryLabService
import java.io.File
import shell.ShellExecutor

/**
 * At boot, starts the battery monitor and runs script.sh through the root shell when the script
 * editor's run-at-boot switch is on.
 */
class BootReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != Intent.ACTION_BOOT_COMPLETED) return
        JobSchedulerHelper.launchServiceAsync(context, BatteryLabService::class.java, false)
        val script = File(context.filesDir, "script.sh")
        val onBoot = PreferenceManager.getDefaultSharedPreferences(context)
            .getBoolean("execute_script_on_boot", context.resources.getBoolean(R.bool.execute_script_on_boot))
        if (onBoot && script.exists()) {
            ShellExecutor.cmd(script.readText()).exec()
        }
    }
}
