package app.ui

import android.app.Activity
import androidx.activity.OnBackPressedCallback

/** The back action of a screen; mode 2 finishes the activity. */
class BackPressedCallback(private val activity: Activity, private val mode: Int) : OnBackPressedCallback(true) {
    override fun handleOnBackPressed() {
        when (mode) {
            2 -> activity.finish()
        }
    }
}
