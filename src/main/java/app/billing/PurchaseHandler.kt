package app.billing

import android.content.Context
import androidx.preference.PreferenceManager
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryPurchasesParams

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
}
