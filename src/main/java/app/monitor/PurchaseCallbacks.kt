package app.monitor

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetailsResult
import com.android.billingclient.api.Purchase

/** The premium screen's side of billing: what the billing client reports to the screen. */
interface PurchaseCallbacks {
    fun refreshPurchases()
    suspend fun handlePurchase(purchase: Purchase)
    fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?)
    fun setProgressVisible(visible: Boolean)
    fun onProductDetails(productDetails: ProductDetailsResult)
}
