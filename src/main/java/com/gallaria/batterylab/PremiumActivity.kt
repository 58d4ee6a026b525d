/*
 * Shows the premium purchase screen. onCreate inflates the layout, checks that each required view
 * exists and wraps them in a binding. It also starts a purchase refresh and wires the refresh and
 * buy buttons to click listeners. Each billing callback forwards to PurchaseHandler. The companion
 * holds the live instance, which is set on resume when empty and cleared on destroy, so other code
 * can reach this screen while it exists. recreateActivity restarts the screen without animations.
 */
package com.gallaria.batterylab

import app.ui.ActivityTransitions
import app.delayed.showPremiumBannerAfterDelay
import app.billing.PremiumClickListener
import app.ui.adapter.ItemListAdapter
import com.gallaria.batterylab.databinding.PremiumBinding
import app.monitor.BatteryState
import app.monitor.ChargeEventListener
import app.monitor.PurchaseCallbacks
import app.billing.PurchaseHandler
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.android.billingclient.api.ProductDetailsResult
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.analytics.FirebaseAnalytics
import app.ui.BackPressedCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PremiumActivity : AppCompatActivity(), PurchaseCallbacks, ChargeEventListener {
    /**
     * Created in onCreate. onResume dereferences it with !!, which relies on onCreate running
     * first in the activity lifecycle.
     */
    private var analytics: FirebaseAnalytics? = null
    private lateinit var mainHandler: Handler
    /**
     * Set to this activity in onCreate and passed to both click listeners.
     */
    private lateinit var activity: PremiumActivity
    lateinit var binding: PremiumBinding
    /**
     * Theme id captured at creation. The !! makes onCreate fail with a NullPointerException if
     * BatteryState.appTheme is null.
     */
    private var savedThemeId: Int = 0
    lateinit var productsAdapter: ItemListAdapter
    companion object {
        @JvmField
        var instance: PremiumActivity? = null
        @JvmStatic
        fun showMessage(v: ExtendedFloatingActionButton, msg: String, duration: Int) { Snackbar.make(v, msg, duration).show() }
    }
    /**
     * Finishing and then starting the same intent rebuilds the screen. Transitions are disabled
     * after each step so that neither the exit nor the entry animates. API 34 and later use
     * ActivityTransitions, while older versions use the deprecated zero-animation override.
     */
    fun recreateActivity() {
        finish()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            ActivityTransitions.disableTransition(this)
        } else {
            @Suppress("DEPRECATION") overridePendingTransition(0, 0)
        }
        startActivity(intent)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            ActivityTransitions.disableTransition(this)
        } else {
            @Suppress("DEPRECATION") overridePendingTransition(0, 0)
        }
    }
    override fun refreshPurchases() = PurchaseHandler.refreshPurchases(this, false)
    override suspend fun handlePurchase(purchase: Purchase) = PurchaseHandler.handlePurchase(this, purchase)
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) = PurchaseHandler.onPurchasesUpdated(this, billingResult, purchases)
    override fun setProgressVisible(visible: Boolean) = PurchaseHandler.setProgressVisible(this, visible)
    override fun onProductDetails(productDetails: ProductDetailsResult) = PurchaseHandler.onProductDetails(productDetails)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflated without a parent because it becomes the content view root.
        val v = layoutInflater.inflate(R.layout.activity_premium, null, false)
        // Every view the layout must contain; a missing one fails with its resource name
        fun <T : View> requireView(id: Int): T = ViewBindings.findChildViewById<T>(v, id)
            ?: throw NullPointerException("Missing required view with ID: " + v.resources.getResourceName(id))
        // These layouts are only checked for presence and are not kept in the binding.
        requireView<LinearLayout>(R.id.header_layout)
        requireView<LinearLayout>(R.id.products_layout)
        requireView<LinearLayout>(R.id.buttons_layout)
        val premiumImage = requireView<AppCompatImageView>(R.id.premium_image)
        val premiumText = requireView<AppCompatTextView>(R.id.premium_text)
        val progressView = requireView<ProgressBar>(R.id.progress_view)
        val scrollListLayout = requireView<LinearLayout>(R.id.scroll_list_layout)
        val premiumItemsRv = requireView<RecyclerView>(R.id.premium_items_rv)
        requireView<RelativeLayout>(R.id.refresh_layout)
        val refreshListButton = requireView<ExtendedFloatingActionButton>(R.id.refresh_list_button)
        val buyButton = requireView<Button>(R.id.buy_button)
        requireView<MaterialToolbar>(R.id.toolbar)
        // The cast throws ClassCastException if the layout root is not a LinearLayoutCompat.
        binding = PremiumBinding(
            v as LinearLayoutCompat,
            premiumImage,
            premiumText,
            progressView,
            scrollListLayout,
            premiumItemsRv,
            refreshListButton,
            buyButton
        )
        setContentView(v)
        analytics = FirebaseAnalytics.getInstance(this)
        activity = this
        mainHandler = Handler(Looper.getMainLooper())
        PreferenceManager.getDefaultSharedPreferences(this).edit()
        // Replaces any registered charge listeners with a new empty list each time this screen is
        // created.
        BatteryState.chargeEventListeners = ArrayList()
        PurchaseHandler.refreshPurchases(this, false)
        // Starts collapsed to its icon-only form.
        binding.refreshListButton.shrink()
        savedThemeId = BatteryState.appTheme?.id!!
        CoroutineScope(Dispatchers.Main).launch { showPremiumBannerAfterDelay() }
        // The toolbar's presence was already checked by requireView above.
        val toolbar: MaterialToolbar = findViewById(R.id.toolbar)!!
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // In night mode, the header text and image are replaced with the processing message and
        // the battery drawable.
        if (BatteryState.isNightMode) {
            binding.premiumText.text = getString(R.string.billing_processing)
            binding.premiumImage.setImageResource(R.drawable.battery)
        }
        onBackPressedDispatcher.addCallback(this, BackPressedCallback(this, 2))
        // Both buttons use PremiumClickListener and differ only in the integer passed: 0 for
        // refresh, 1 for buy.
        binding.refreshListButton.setOnClickListener(PremiumClickListener(activity, 0))
        binding.buyButton.setOnClickListener(PremiumClickListener(activity, 1))
    }
    override fun onResume() {
        super.onResume()
        // Logs a screen-view analytics event on every resume, with this class name and the fixed
        // screen name Premium.
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, localClassName)
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Premium")
        analytics!!.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)
        // Takes the slot only when it is empty, so an instance already stored there keeps it.
        if (instance == null) { instance = this }
    }
    override fun onDestroy() { instance = null; super.onDestroy() }
}
