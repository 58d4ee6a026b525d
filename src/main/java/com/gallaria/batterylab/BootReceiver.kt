package com.gallaria.batterylab

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.preference.PreferenceManager
import java.io.File
import shell.ShellExecutor

/** At boot, runs script.sh through the root shell when the script editor's run-at-boot switch is on. */
class BootReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val script = File(context.filesDir, "script.sh")
        val onBoot = PreferenceManager.getDefaultSharedPreferences(context)
            .getBoolean("execute_script_on_boot", context.resources.getBoolean(R.bool.execute_script_on_boot))
        if (intent.action == Intent.ACTION_BOOT_COMPLETED && onBoot && script.exists()) {
            ShellExecutor.cmd(script.readText()).exec()
        }
    }
}
