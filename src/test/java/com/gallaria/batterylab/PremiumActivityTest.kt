/*
 * Opens PremiumActivity under Robolectric and checks the unpaid start, the five-second fallback,
 * purchase handling, the product list and saved-item rows. Purchases and product details are fed
 * straight into the activity's billing callbacks. Success is read as the premium token in default
 * shared preferences. PurchaseHandler's static product list is emptied before each test. idleUntil
 * alternates real sleeps with 100 ms looper steps for work done on other threads.
 */
package com.gallaria.batterylab

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.preference.PreferenceManager
import app.billing.PurchaseHandler
import app.ui.adapter.ItemListAdapter
import com.gallaria.batterylab.services.BatteryLabService
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResult
import com.android.billingclient.api.Purchase
import com.squareup.picasso.PicassoProvider
import model.MediaItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PremiumActivityTest {
    /**
     * An OK response, reused for every successful callback.
     */
    private val ok = BillingResult.newBuilder().setResponseCode(BillingResponseCode.OK).build()

    /**
     * Products live in a static list, so it is cleared to keep one test's products from reaching
     * the next.
     */
    @Before
    fun noProductsListed() = PurchaseHandler.products.clear()

    private fun open() = Robolectric.buildActivity(PremiumActivity::class.java).setup().get()

    /**
     * Gives up after 5 s of real time without failing; the caller's assertion then reports it.
     */
    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < end) {
            // the clock moves too: Picasso's dispatcher thread batches its results for 200 ms
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    private fun View.text(id: Int) = findViewById<TextView>(id)!!.text.toString()

    private fun premiumToken(activity: PremiumActivity) =
        PreferenceManager.getDefaultSharedPreferences(activity).getString(PurchaseHandler.PREMIUM_TOKEN, null)

    @Test
    fun opensUnpaidAndShowsBannerFallbackAfterFiveSeconds() {
        val activity = open()
        val binding = activity.binding
        // no store answers: unpaid, and no product to wait for
        assertNull(premiumToken(activity))
        // With nothing to load, the progress view is hidden at once and a screen-view event naming
        // Premium is logged.
        assertEquals(View.GONE, binding.progressView.visibility)
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").any { "screen_view" in it.msg && "Premium" in it.msg })
        // At 1 s the refresh button is still collapsed. After 4 s more the list is gone and the
        // button is extended with the new-version text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(!binding.refreshListButton.isExtended)

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        assertEquals(View.GONE, binding.scrollListLayout.visibility)
        assertEquals(View.GONE, binding.progressView.visibility)
        assertTrue(binding.refreshListButton.isExtended)
        assertEquals(activity.getString(R.string.new_premium_version), binding.refreshListButton.text.toString())
        // Robolectric's network is not validated
        assertEquals(activity.getString(R.string.network_error), binding.premiumText.text.toString())

        // buy has no product to sell; back finishes the screen
        binding.buyButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(activity.getString(R.string.product_unavailable),
            activity.window.decorView.text(com.google.android.material.R.id.snackbar_text))
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    /**
     * The token encodes state and acknowledgement, so purchase(0, true) carries token-0-true, the
     * value expected to be saved.
     */
    private fun purchase(state: Int, acknowledged: Boolean) = Purchase(
        """{"orderId":"GPA.1","packageName":"com.gallaria.batterylab","productId":"premium","productIds":["premium"],
            "purchaseState":$state,"purchaseToken":"token-$state-$acknowledged","acknowledged":$acknowledged}""", "signature"
    )

    @Test
    fun onlyAPurchasedAcknowledgedPremiumPurchaseSetsPremium() {
        val activity = open()
        // pending (state 4 in the store's JSON), then purchased but not acknowledged: no store acknowledges it here
        activity.onPurchasesUpdated(ok, mutableListOf(purchase(4, false), purchase(0, false)))
        // A second of looper time lets posted work run before checking that nothing was saved.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertNull(premiumToken(activity))
        // the store's failure is told, premium stays off
        activity.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingResponseCode.ERROR).build(), null)
        assertNull(premiumToken(activity))

        // A purchased and acknowledged purchase is saved, possibly after work on another thread,
        // so the test polls for the token.
        activity.onPurchasesUpdated(ok, mutableListOf(purchase(0, true)))
        idleUntil { premiumToken(activity) != null }
        assertEquals("token-0-true", premiumToken(activity))
    }

    /**
     * The JSON constructor is called by reflection; product(id) gets title "Title id" and
     * description "About id".
     */
    private fun product(id: String) = ProductDetails::class.java.getDeclaredConstructor(String::class.java).run {
        isAccessible = true
        newInstance("""{"productId":"$id","type":"inapp","title":"Title $id","name":"$id","description":"About $id"}""")
    }

    @Test
    fun headerListShowsAtMostOneProduct() {
        // the monitor reads the battery broadcast: this device has a battery
        RuntimeEnvironment.getApplication().sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("present", true))
        Robolectric.buildService(BatteryLabService::class.java).create().destroy()
        val activity = open()
        // Two products arrive, but only the one with id premium is listed.
        activity.onProductDetails(ProductDetailsResult(ok, listOf(product("premium"), product("other"))))
        val list = activity.binding.premiumItemsRv
        // Measured and laid out by hand so the row exists as a child.
        list.measure(0, 0); list.layout(0, 0, 1000, 1000)
        assertEquals(1, list.adapter!!.itemCount)
        val row = list.getChildAt(0)
        assertEquals("Title premium", row.text(R.id.name))
        assertEquals("About premium", row.text(R.id.desc))
        // with a product shown, the banner fallback does not replace the list
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertEquals(View.VISIBLE, activity.binding.scrollListLayout.visibility)
    }

    @Test
    fun savedItemRowBindsTextsAndImageAndItsClickReachesTheItemSource() {
        // the host creates the providers that the manifest declares; Picasso takes its context from its own
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        val activity = open()
        // This item's row reads PRO; the second item, with "0" last, reads an empty label.
        val item = MediaItem("android.resource://com.gallaria.batterylab/" + R.drawable.battery, "Tuner", "2.1", "1")
        val clicked = ArrayList<MediaItem>()
        val adapter = ItemListAdapter(activity, arrayListOf(item, MediaItem("x", "Free", "1", "0")), { clicked.add(it) })
        val parent = FrameLayout(activity)
        // Holders are created with view type 1 and bound by position.
        val holder = adapter.onCreateViewHolder(parent, 1)
        adapter.onBindViewHolder(holder, 0)
        val row = holder.itemView
        assertEquals("Tuner", row.text(R.id.name))
        assertEquals("Version 2.1", row.text(R.id.info_item))
        assertEquals("PRO", row.text(R.id.time_item))
        val image = row.findViewById<android.widget.ImageView>(R.id.image_item)!!
        // The image loads through Picasso off the main thread, so the test polls until a drawable
        // is set.
        idleUntil { image.drawable != null }
        assertNotNull(image.drawable)
        // Clicking the row hands exactly this item to the callback.
        row.performClick()
        assertSame(item, clicked.single())

        val free = adapter.onCreateViewHolder(parent, 1)
        adapter.onBindViewHolder(free, 1)
        assertEquals("", free.itemView.text(R.id.time_item))
    }
}
