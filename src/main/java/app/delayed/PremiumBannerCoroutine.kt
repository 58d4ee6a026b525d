/*
 * After a five-second wait, switches the premium screen into a fallback layout when no products
 * have loaded. It hides the list and progress views and extends the refresh button. It then picks
 * a message based on whether the active network is validated, and moves the buy button down.
 */
package app.delayed

import app.billing.PurchaseHandler
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.gallaria.batterylab.PremiumActivity
import com.gallaria.batterylab.R
import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.seconds

suspend fun PremiumActivity.showPremiumBannerAfterDelay() {
    delay(5.seconds)

    // Only an empty product list triggers the fallback; otherwise the screen is left unchanged.
    if (PurchaseHandler.products.size == 0) {
        binding.scrollListLayout.visibility = View.GONE
        binding.progressView.visibility = View.GONE
        binding.refreshListButton.extend()

        val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = connectivityManager.activeNetwork
        val networkCapabilities = activeNetwork?.let { connectivityManager.getNetworkCapabilities(it) }
        // Counts as connected only when the active network's capabilities report validation; a
        // missing network or missing capabilities gives false, so the network error text shows.
        val isConnected = activeNetwork != null && networkCapabilities != null &&
                networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)

        val statusText = if (isConnected) R.string.get_free_pro else R.string.network_error
        binding.premiumText.text = getString(statusText)
        binding.premiumImage.setImageResource(R.drawable.icon_premium_no_background)
        binding.refreshListButton.text = getString(R.string.new_premium_version)
        val drawable = ContextCompat.getDrawable(this, R.drawable.shape_curve_back)
        binding.refreshListButton.setIcon(drawable)
        val buttonLayout = binding.buyButton.layoutParams as ViewGroup.MarginLayoutParams
        buttonLayout.setMargins(0, 200, 0, 0) // Ajustement de la marge
        binding.buyButton.layoutParams = buttonLayout
    }
}
