/*
 * Reads the battery level and charging state on each resume and writes them into two text views,
 * so the values refresh whenever the screen comes back.
 */
package app.backup

import android.widget.TextView
import androidx.fragment.app.Fragment
import app.battery.BatteryUtils
import com.gallaria.batterylab.R

/** The first screen: the battery level and whether it charges. */
class ChargeScreen : Fragment(R.layout.fragment_charge) {
    override fun onResume() {
        super.onResume()
        val levelText: TextView = requireView().findViewById(R.id.charge_level)!!
        val statusText: TextView = requireView().findViewById(R.id.charge_status)!!
        val level = BatteryUtils.getBatteryLevel(requireContext())
        // A null level, meaning no battery reading, shows as a dash.
        levelText.text = if (level != null) getString(R.string.battery_level, level) else "-"
        statusText.setText(
            if (BatteryUtils.isCharging(requireContext())) R.string.battery_charging else R.string.battery_discharging
        )
    }
}
