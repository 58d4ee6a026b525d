package billing

import com.android.billingclient.api.ProductDetails

/** One store product that the premium screen lists: its header row shows the title and description. */
class BillingListener(private val product: ProductDetails) {
    val title: String get() = product.title

    fun details(): ProductDetails? = product
}
