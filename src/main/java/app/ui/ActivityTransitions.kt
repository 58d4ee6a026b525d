package app.ui

import android.app.Activity
import androidx.annotation.RequiresApi

/** Turns off an activity's open and close animations (API 34 and up). */
object ActivityTransitions {
    @RequiresApi(34)
    fun disableTransition(activity: Activity) {
        activity.overrideActivityTransition(Activity.OVERRIDE_TRANSITION_OPEN, 0, 0)
        activity.overrideActivityTransition(Activity.OVERRIDE_TRANSITION_CLOSE, 0, 0)
    }
}
