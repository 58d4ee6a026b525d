package app.delayed

import purchase.PurchaseHandler
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import android.view.ViewGroup
import com.gallaria.batterylab.PremiumActivity
import com.gallaria.batterylab.R
import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.seconds

suspend fun PremiumActivity.showPremiumBannerAfterDelay() {
    delay(5.seconds)

    // Runs after five seconds; with no products loaded, product views are hidden and a fallback
    // banner is shown.
    if (productCount == 0) {
        binding.productContainer.visibility = View.GONE
        binding.mod.visibility = View.GONE
        binding.pol.f(0)

        val cm = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = cm.activeNetwork
        val networkCapabilities = activeNetwork?.let { cm.getNetworkCapabilities(it) }
        // Counts as connected only when the active network has validated internet access, not
        // merely a link.
        val isConnected = activeNetwork != null && networkCapabilities != null &&
                networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)

        val text_status1 = if (isConnected) R.string.get_free_pro else R.string.network_error
        binding.modRv.text = getString(text_status1)
        binding.ptv.setImageResource(R.drawable.icon_premium_no_background)
        binding.pol.text = getString(R.string.new_premium_version)
        val drawable = PurchaseHandler.getDrawable(this, R.drawable.shape_curve_back)
        binding.pol.setIcon(drawable)
        val buttonLayout = binding.hon.layoutParams as ViewGroup.MarginLayoutParams
        // setMargins takes pixels, so 200 is not density-scaled.
        buttonLayout.setMargins(0, 200, 0, 0) // Ajustement de la marge
        binding.hon.layoutParams = buttonLayout
    }
}
