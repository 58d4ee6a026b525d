package app.monitor

import app.billing.PurchaseHandler
import billing.BillingListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase

/**
 * A part of the app that takes part in billing: the billing client reports purchases to the
 * listeners in BatteryState.chargeEventListeners. Each member hands this listener on to
 * PurchaseHandler, which does the work.
 */
interface ChargeEventListener {
    fun initBilling() = PurchaseHandler.initBilling(this, false)
    suspend fun handlePurchase(purchase: Purchase) = PurchaseHandler.handlePurchase(this, purchase)
    fun onPurchasesResult(billingResult: BillingResult, purchases: List<Purchase>) =
        PurchaseHandler.onPurchasesResult(this, billingResult, purchases)
    fun queryPurchases(isQueryPurchases: Boolean) = PurchaseHandler.queryPurchases(this, isQueryPurchases)
    fun registerBillingListener(callback: BillingListener) = PurchaseHandler.registerBillingListener(callback)
}
