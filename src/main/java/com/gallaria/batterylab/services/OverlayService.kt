/*
 * Shows the battery level in a small window over other apps, with temperature and voltage when the
 * overlay settings ask for them. Battery broadcasts and settings changes both end in show(), which
 * rebuilds the text, colour, position and opacity and applies them to the window.
 */
package com.gallaria.batterylab.services

import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.PixelFormat
import android.os.IBinder
import android.view.Gravity
import android.view.WindowManager
import android.widget.TextView
import app.permissions.PermissionStatus
import app.settings.SoundSettings

/**
 * While it runs, shows the battery level over other apps in a small window, with the temperature
 * and voltage where the overlay settings ask for them, at their position, opacity and text colour.
 */
class OverlayService : Service(), SharedPreferences.OnSharedPreferenceChangeListener {
    private lateinit var prefs: SharedPreferences
    private lateinit var view: TextView
    private val windowManager by lazy { getSystemService(WINDOW_SERVICE) as WindowManager }
    /**
     * The window is not focusable or touchable, so input passes to the apps below; show() updates
     * gravity and alpha on this same object.
     */
    private val params = WindowManager.LayoutParams(
        WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
        WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
        PixelFormat.TRANSLUCENT
    )
    private var battery: Intent? = null
    private val batteryReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            battery = intent
            show()
        }
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        // Without the permission a device refuses the window.
        if (!PermissionStatus.isGranted(this)) return stopSelf()
        instance = this
        prefs = SoundSettings(this).prefs
        view = TextView(this)
        windowManager.addView(view, params)
        prefs.registerOnSharedPreferenceChangeListener(this)
        // ACTION_BATTERY_CHANGED is sticky, so registering returns the latest battery state at
        // once and the first show() has data without waiting for a broadcast.
        battery = registerReceiver(batteryReceiver, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        show()
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) = show()

    private fun show() {
        val intent = battery ?: return
        // The level is shown as a percentage of scale, e.g. level 57 of scale 100 gives "57%";
        // temperature arrives in tenths of a degree, so 312 shows as 31.2 °C.
        var text = "${intent.getIntExtra("level", 0) * 100 / intent.getIntExtra("scale", 100)}%"
        if (prefs.getBoolean("overlay_temperature", false)) text += " ${intent.getIntExtra("temperature", 0) / 10.0} °C"
        if (prefs.getBoolean("overlay_voltage", false)) text += " ${intent.getIntExtra("voltage", 0)} mV"
        view.text = text
        view.setTextColor(intArrayOf(Color.WHITE, Color.BLACK, Color.GREEN, Color.RED)[setting("overlay_text_color", "0")])
        // Positions 0 to 2 sit at the top and 3 to 5 at the bottom, with position % 3 choosing
        // start, centre or end: the default 2 gives the top end, 4 the bottom centre.
        val position = setting("overlay_position", "2")
        params.gravity = (if (position < 3) Gravity.TOP else Gravity.BOTTOM) or
            intArrayOf(Gravity.START, Gravity.CENTER_HORIZONTAL, Gravity.END)[position % 3]
        // The default 6 gives full opacity: 0.4 + 0.1 × 6 = 1.0.
        params.alpha = 0.4f + 0.1f * setting("overlay_opacity", "6")
        windowManager.updateViewLayout(view, params)
    }

    private fun setting(key: String, default: String): Int = prefs.getString(key, default)!!.toInt()

    override fun onDestroy() {
        // view is set only after the permission check in onCreate, so a service stopped for lack
        // of permission skips this cleanup of receiver, listener and window.
        if (::view.isInitialized) {
            unregisterReceiver(batteryReceiver)
            prefs.unregisterOnSharedPreferenceChangeListener(this)
            windowManager.removeView(view)
            instance = null
        }
        super.onDestroy()
    }

    companion object {
        @JvmField
        var instance: OverlayService? = null
    }
}
