/*
 * Sets up the app's single window and switches its content screens. onCreate applies the stored
 * theme before the super call and inflates the layout. It then publishes the activity through the
 * static instance, which the monitor service uses to update the top bar and the battery menu
 * entry. Next it wires the menu and the navigation, shows the selected screen, starts the monitor
 * service if none is running and has JobSchedulerHelper show its two dialogs.
 */
package com.gallaria.batterylab

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import app.backup.BackupSettingsFragment
import app.backup.BatteryShellFragment
import app.backup.ChargeScreen
import app.backup.SettingsFragment
import app.battery.BatteryUtils
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import app.menu.ConfirmMenuItemClickListener
import app.menu.MainMenuItemClickListener
import app.monitor.BatteryState
import app.scheduler.JobSchedulerHelper
import app.screens.HostScreen
import com.gallaria.batterylab.services.BatteryLabService
import com.gallaria.batterylab.views.CenteredTopAppBar
import com.google.android.material.bottomnavigation.BottomNavigationView
import fragments.EntryListFragment

/**
 * The app's one window: the top bar with the menu, the screen that the bottom navigation picks,
 * and the navigation itself. ChargeScreen is the first screen.
 */
class MainActivity : AppCompatActivity(), HostScreen {
    @JvmField var hideFlagDueToItemDetailScreen = false
    @JvmField var powerToggled = false
    @JvmField var currentFragment: Fragment? = null
    @JvmField var dialog: MaterialAlertDialogBuilder? = null
    @JvmField var permissionDialog: MaterialAlertDialogBuilder? = null

    lateinit var topAppBar: CenteredTopAppBar
        private set
    lateinit var navigation: BottomNavigationView
        private set
    val toolbar: Toolbar get() = topAppBar

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme must be set before super.onCreate and setContentView so the inflated views use
        // it; with no stored theme, the activity's default stays.
        BatteryState.appTheme?.let { setTheme(it.id) }
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        instance = this
        topAppBar = findViewById<CenteredTopAppBar>(R.id.toolbar)!!
        navigation = findViewById<BottomNavigationView>(R.id.navigation)!!
        inflateMenu()
        navigation.setOnItemSelectedListener { showScreen(it.itemId); true }
        showScreen(navigation.selectedItemId)
        if (BatteryLabService.instance == null) JobSchedulerHelper.launchServiceAsync(this, BatteryLabService::class.java, false)
        JobSchedulerHelper.showMiuiDialog(this)
        JobSchedulerHelper.showPermissionDialog(this, this)
    }

    /** The top bar's menu and what each entry does. */
    private fun inflateMenu() {
        topAppBar.inflateMenu(R.menu.main_menu)
        topAppBar.menu.findItem(R.id.batteryIconBatteryLab).title = chargingText()
        // The array index becomes the listener's type: premium 0, script 1, information 2, tips 3,
        // root info 4. Reordering the array changes what each entry does.
        intArrayOf(R.id.menu_premium, R.id.menu_script, R.id.menu_information, R.id.menu_tips, R.id.menu_root_info).forEachIndexed { type, id ->
            topAppBar.menu.findItem(id).setOnMenuItemClickListener(MainMenuItemClickListener(this, type))
        }
        val clearHistory = topAppBar.menu.findItem(R.id.menu_clear_history)
        clearHistory.setOnMenuItemClickListener(ConfirmMenuItemClickListener(this, clearHistory))
    }

    /** Shows the screen of a navigation entry; the top bar names it, or on ChargeScreen tells the charging status. */
    fun showScreen(itemId: Int) {
        // Any other id, including the charge entry, gives a ChargeScreen. A new fragment is built
        // on every selection.
        val fragment: Fragment = when (itemId) {
            R.id.nav_history -> EntryListFragment()
            R.id.nav_shell -> BatteryShellFragment()
            R.id.nav_backup -> BackupSettingsFragment()
            R.id.nav_settings -> SettingsFragment()
            else -> ChargeScreen()
        }
        currentFragment = fragment
        // commitNow replaces the fragment synchronously, so the container already holds
        // currentFragment when the title is chosen and when the service checks its type.
        supportFragmentManager.beginTransaction().replace(R.id.fragment_container, fragment).commitNow()
        topAppBar.title = if (fragment is ChargeScreen) chargingText() else navigation.menu.findItem(itemId)?.title
    }

    private fun chargingText(): String =
        getString(if (BatteryUtils.isCharging(this)) R.string.battery_charging else R.string.battery_discharging)

    override fun onDestroy() {
        // The shared reference is cleared only while it still names this activity, so a newer
        // instance created before this one is destroyed keeps its place.
        if (instance === this) instance = null
        super.onDestroy()
    }

    companion object {
        @JvmField
        var instance: MainActivity? = null

        /** Set while a folder picker that the app opened is showing. */
        @JvmField
        var isPickingFolder = false
    }
}
