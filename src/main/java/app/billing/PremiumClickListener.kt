package app.billing

import android.view.View
import com.gallaria.batterylab.PremiumActivity

/** The premium screen's buttons: mode 0 queries the products again, mode 1 buys the shown product. */
class PremiumClickListener(private val activity: PremiumActivity, private val mode: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (mode) {
            0 -> activity.refreshPurchases()
            1 -> PurchaseHandler.launchPurchase(activity)
        }
    }
}
