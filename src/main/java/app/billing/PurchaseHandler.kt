package app.billing

import android.content.Context
import android.view.View
import androidx.preference.PreferenceManager
import app.monitor.BatteryState
import app.monitor.ChargeEventListener
import app.monitor.PurchaseCallbacks
import app.ui.adapter.ItemListAdapter
import billing.BillingListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode.OK
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetailsResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.acknowledgePurchase
import com.android.billingclient.api.queryProductDetails
import com.gallaria.batterylab.PremiumActivity
import com.gallaria.batterylab.R
import com.google.android.material.snackbar.Snackbar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Play Billing for the app. Premium is the in-app product PREMIUM_PRODUCT_ID; while it is owned,
 * its purchase token is kept in the default shared preferences under PREMIUM_TOKEN.
 */
object PurchaseHandler {
    const val PREMIUM_PRODUCT_ID = "premium"
    const val PREMIUM_TOKEN = "premium_token"

    /**
     * Asks the store for the app's purchases and keeps the premium token only while the store
     * lists an acknowledged premium purchase. Where no store answers, nothing changes.
     */
    @JvmStatic
    fun runStartupCheck(context: Context) {
        val client = BillingClient.newBuilder(context.applicationContext)
            .setListener { _, _ -> }
            .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
            .build()
        client.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(result: BillingResult) {
                if (result.responseCode != BillingClient.BillingResponseCode.OK) return client.endConnection()
                val params = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build()
                client.queryPurchasesAsync(params) { queryResult, purchases ->
                    if (queryResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        val owned = purchases.firstOrNull {
                            it.purchaseState == Purchase.PurchaseState.PURCHASED && it.isAcknowledged &&
                                PREMIUM_PRODUCT_ID in it.products
                        }
                        val editor = PreferenceManager.getDefaultSharedPreferences(context).edit()
                        if (owned != null) editor.putString(PREMIUM_TOKEN, owned.purchaseToken) else editor.remove(PREMIUM_TOKEN)
                        editor.apply()
                    }
                    client.endConnection()
                }
            }

            override fun onBillingServiceDisconnected() {}
        })
    }

    /** The store's products that the premium screen lists (registered BillingListeners). */
    @JvmField val products = ArrayList<BillingListener>()
    private var client: BillingClient? = null
    private var appContext: Context? = null

    /**
     * The one billing client, built over the application context of the first listener that is a
     * Context. It reports purchase updates to every listener in BatteryState.chargeEventListeners.
     */
    private fun clientFor(listener: ChargeEventListener): BillingClient? {
        if (client == null && listener is Context) {
            appContext = listener.applicationContext
            client = BillingClient.newBuilder(listener.applicationContext)
                .setListener { result, purchases ->
                    for (each in ArrayList(BatteryState.chargeEventListeners)) {
                        if (each is PurchaseCallbacks) each.onPurchasesUpdated(result, purchases)
                        else each.onPurchasesResult(result, purchases.orEmpty())
                    }
                }
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                .build()
        }
        return client
    }

    /** Registers the listener for purchase updates, connects the billing client and then queries (queryPurchases). */
    @JvmStatic
    fun initBilling(listener: ChargeEventListener, isQueryPurchases: Boolean) {
        if (listener !in BatteryState.chargeEventListeners) BatteryState.chargeEventListeners.add(listener)
        val billingClient = clientFor(listener) ?: return
        if (billingClient.isReady) return queryPurchases(listener, isQueryPurchases)
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(result: BillingResult) {
                if (result.responseCode == OK) queryPurchases(listener, isQueryPurchases)
                else (listener as? PurchaseCallbacks)?.setProgressVisible(false)
            }

            override fun onBillingServiceDisconnected() {}
        })
    }

    /** Lists the premium product to a screen and, if isQueryPurchases, reports the owned purchases to the listener. */
    @JvmStatic
    fun queryPurchases(listener: ChargeEventListener, isQueryPurchases: Boolean) {
        val billingClient = client ?: return
        if (listener is PurchaseCallbacks) CoroutineScope(Dispatchers.Main).launch {
            val product = QueryProductDetailsParams.Product.newBuilder().setProductId(PREMIUM_PRODUCT_ID)
                .setProductType(BillingClient.ProductType.INAPP).build()
            val params = QueryProductDetailsParams.newBuilder().setProductList(listOf(product)).build()
            listener.onProductDetails(billingClient.queryProductDetails(params))
        }
        if (isQueryPurchases) billingClient.queryPurchasesAsync(
            QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
            listener::onPurchasesResult
        )
    }

    /** Hands each purchase of a successful result to the listener's handlePurchase. */
    @JvmStatic
    fun onPurchasesResult(listener: ChargeEventListener, billingResult: BillingResult, purchases: List<Purchase>) {
        if (billingResult.responseCode != OK) return
        CoroutineScope(Dispatchers.Main).launch { for (purchase in purchases) listener.handlePurchase(purchase) }
    }

    /**
     * A purchased premium product is acknowledged with the store unless it already is; only an
     * acknowledged purchase's token makes the app premium. Other purchases change nothing.
     */
    @JvmStatic
    suspend fun handlePurchase(listener: ChargeEventListener, purchase: Purchase) {
        if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED || PREMIUM_PRODUCT_ID !in purchase.products) return
        val acknowledged = purchase.isAcknowledged || client?.acknowledgePurchase(
            AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
        )?.responseCode == OK
        val context = (listener as? Context) ?: appContext ?: return
        if (acknowledged) PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PREMIUM_TOKEN, purchase.purchaseToken).apply()
    }

    /** Adds a product to the list that the premium screen shows. */
    @JvmStatic
    fun registerBillingListener(callback: BillingListener) {
        products.add(callback)
    }

    /** The premium screen asks again: shows its progress, then connects and lists the product. */
    @JvmStatic
    fun refreshPurchases(activity: PremiumActivity, isQueryPurchases: Boolean) {
        setProgressVisible(activity, true)
        initBilling(activity, isQueryPurchases)
    }

    /** The store's answer to the screen's billing flow: purchases go on to be handled, a failure is shown. */
    @JvmStatic
    fun onPurchasesUpdated(activity: PremiumActivity, billingResult: BillingResult, purchases: List<Purchase>?) {
        setProgressVisible(activity, false)
        if (billingResult.responseCode == OK) onPurchasesResult(activity, billingResult, purchases.orEmpty())
        else if (billingResult.responseCode != BillingClient.BillingResponseCode.USER_CANCELED) PremiumActivity.showMessage(
            activity.binding.refreshListButton, activity.getString(R.string.purchase_failed, billingResult.responseCode), Snackbar.LENGTH_LONG
        )
    }

    /** Shows or hides the screen's progress view while the store is asked. */
    @JvmStatic
    fun setProgressVisible(activity: PremiumActivity, visible: Boolean) {
        activity.binding.progressView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /** Keeps the listed products (a failed query keeps the earlier ones) and shows them on each premium screen. */
    @JvmStatic
    fun onProductDetails(productDetails: ProductDetailsResult) {
        if (productDetails.billingResult.responseCode == OK) {
            products.clear()
            productDetails.productDetailsList?.forEach { registerBillingListener(BillingListener(it)) }
        }
        for (activity in BatteryState.chargeEventListeners.filterIsInstance<PremiumActivity>()) {
            activity.productsAdapter = ItemListAdapter(activity, products, activity)
            activity.binding.premiumItemsRv.adapter = activity.productsAdapter
            setProgressVisible(activity, false)
        }
    }

    /** Starts the store's billing flow for the shown product; without one, says it is not available. */
    @JvmStatic
    fun launchPurchase(activity: PremiumActivity) {
        val details = products.firstOrNull()?.details()
        val billingClient = client
        if (details == null || billingClient == null) return PremiumActivity.showMessage(
            activity.binding.refreshListButton, activity.getString(R.string.product_unavailable), Snackbar.LENGTH_SHORT
        )
        val product = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details).build()
        billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder().setProductDetailsParamsList(listOf(product)).build())
    }
}
