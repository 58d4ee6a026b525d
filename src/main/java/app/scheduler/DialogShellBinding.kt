package app.scheduler

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.gallaria.batterylab.R

/** The views of the battery shell screen's opening dialog (layout dialog_shell). */
class DialogShellBinding private constructor(val root: View) {
    val shellText: TextView = root.findViewById(R.id.shellText)!!

    companion object {
        fun inflate(inflater: LayoutInflater) = DialogShellBinding(inflater.inflate(R.layout.dialog_shell, null, false))
    }
}
