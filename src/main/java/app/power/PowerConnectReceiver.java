/*
 * Receives power-connected broadcasts and resets the app's shared charge-session state when a
 * charge begins. The other overrides forward unchanged to BatteryUtils or PurchaseHandler, some
 * passing this receiver along. onReceive works on static state held by BatteryLabService.instance,
 * MainApp, MainActivity.instance and BatteryState. It raises powerEventInProgress, bumps a saved
 * charge counter, caches the battery intent, zeroes the session statistics, clears notifications
 * and alert flags, and updates the activity's toolbar. It then lowers powerEventInProgress.
 */
package app.power;

import androidx.core.content.ContextCompat;

import app.backup.ChargeScreen;

import app.monitor.ChargeEventListener;
import app.monitor.BatteryInfoProvider;
import app.monitor.BatteryState;

import app.billing.PurchaseHandler;

import app.battery.BatteryUtils;

import kotlin.coroutines.Continuation;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;

import com.android.billingclient.api.BillingResult;
import billing.BillingListener;

import com.android.billingclient.api.Purchase;
import com.gallaria.batterylab.MainActivity;
import com.gallaria.batterylab.MainApp;
import com.gallaria.batterylab.R;
import com.gallaria.batterylab.services.BatteryLabService;
import com.gallaria.batterylab.views.CenteredTopAppBar;

import java.util.List;

import android.preference.PreferenceManager;

import app.icons.IconResolver;

/**
 * Implements both interfaces by delegation, so it keeps no instance state of its own.
 */
public final class PowerConnectReceiver extends BroadcastReceiver implements BatteryInfoProvider, ChargeEventListener {

    @Override
    public final String getSummaryText(Context context, boolean useFilePath, boolean batteryHealth) {
        return BatteryUtils.getSummaryText(this, context, useFilePath, batteryHealth);
    }

    @Override
    public final String getStatusText(Context context, boolean useFilePath, boolean batteryHealth) {
        return BatteryUtils.getStatusText(this, context, useFilePath, batteryHealth);
    }

    @Override
    public final String formatStatusText(Context context, int status, boolean useFilePath, boolean batteryHealth) {
        return BatteryUtils.formatStatusText(context, status, useFilePath, batteryHealth);
    }

    @Override
    public final String getDetailsText(Context context, boolean useFilePath, boolean batteryHealth) {
        return BatteryUtils.getDetailsText(this, context, useFilePath, batteryHealth);
    }

    @Override
    public final void initBilling() {
        // Always passes false as the second argument, whatever the caller wants.
        PurchaseHandler.initBilling(this, false);
    }

    @Override
    public final Object handlePurchase(Purchase purchase, Continuation continuation) {
        return PurchaseHandler.handlePurchase(this, purchase, continuation);
    }

    @Override
    public final void onPurchasesResult(BillingResult billingResult, List purchase) {
        PurchaseHandler.onPurchasesResult(this, billingResult, purchase);
    }

    @Override
    public final void queryPurchases(boolean isQueryPurchases) {
        PurchaseHandler.queryPurchases(this, isQueryPurchases);
    }

    @Override
    public final String formatLevelText(Context context, int batteryLevel, boolean batteryLevelPercentage, boolean batteryCapacityMAH) {
        return BatteryUtils.formatLevelText(context, batteryLevel, batteryLevelPercentage, batteryCapacityMAH);
    }

    @Override
    public final double convertCapacity(double batteryCapacity) {
        return BatteryUtils.convertCapacity(batteryCapacity);
    }

    @Override
    public final void registerBillingListener(BillingListener callback) {
        PurchaseHandler.registerBillingListener(callback);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Work happens only while the service is running and MainApp.isPowerConnected is false;
        // repeat broadcasts are ignored while that flag stays true.
        if (BatteryLabService.instance != null && !MainApp.isPowerConnected) {
            String action = intent.getAction();
            if (action != null) {
                // Any other action, or a null one, leaves all state untouched.
                if (action.equals("android.intent.action.ACTION_POWER_CONNECTED")) {
                    MainApp.isPowerConnected = true;
                    BatteryLabService batteryLabService = BatteryLabService.instance;
                    if (batteryLabService != null) {
                        // Stays true for the whole update below and is cleared again at the end of
                        // this branch.
                        batteryLabService.powerEventInProgress = true;
                    }
                    MainActivity mainActivity = MainActivity.instance;
                    // Flips the activity's powerToggled flag, so false becomes true and true
                    // becomes false; without an activity nothing is stored.
                    boolean toggled = true;
                    if (mainActivity != null) {
                        toggled = true ^ mainActivity.powerToggled;
                    }
                    if (mainActivity != null) {
                        mainActivity.powerToggled = toggled;
                    }
                    // Mode 0 is Context.MODE_PRIVATE on the app's default preferences file.
                    SharedPreferences sharedPreferences = context.getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(context), 0);
                    // A missing key counts as 0, so the first charge stores 1, and a stored 4
                    // becomes 5.
                    long numberOfCharges = sharedPreferences.getLong("number_of_charges", 0L) + 1;
                    // Sticky broadcast: returns the current battery state without registering a receiver
                    Intent batteryIntent = context.registerReceiver(null, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
                    // Cached statically, even when null, for other code to read the latest battery
                    // state.
                    MainApp.batteryIntent = batteryIntent;
                    // Falls back to 1 (BATTERY_STATUS_UNKNOWN) without an intent; only 2
                    // (BATTERY_STATUS_CHARGING) is treated as charging below.
                    int status = batteryIntent != null ? batteryIntent.getIntExtra("status", 1) : 1;
                    // apply() writes asynchronously, so the increment is not on disk when
                    // onReceive returns.
                    sharedPreferences.edit().putLong("number_of_charges", numberOfCharges).apply();
                    BatteryLabService batteryLabService2 = BatteryLabService.instance;
                    if (batteryLabService2 != null) {
                        Integer batteryLevel = BatteryUtils.getBatteryLevel(context);
                        // An unknown battery level is recorded as a start level of 0.
                        batteryLabService2.chargeStartLevel = batteryLevel != null ? batteryLevel.intValue() : 0;
                    }
                    BatteryLabService currentService = BatteryLabService.instance;
                    // Re-reads the service instance so the start level and capacity are taken only
                    // while a service exists, and are zero otherwise.
                    BatteryState.startLevel = currentService != null ? currentService.chargeStartLevel : 0;
                    BatteryState.startCapacity = currentService != null ? BatteryUtils.getCapacity(context) : 0.0d;
                    // Zeroes every per-session statistic so figures from the previous charge do
                    // not carry over.
                    BatteryState.chargingTime = 0;
                    BatteryState.fullChargeTime = 0;
                    BatteryState.screenOnTime = 0;
                    BatteryState.screenOffTime = 0;
                    BatteryState.maxChargeCurrent = 0;
                    BatteryState.minChargeCurrent = 0;
                    BatteryState.maxTemperature = 0.0d;
                    BatteryState.minTemperature = 0.0d;
                    BatteryState.averageTemperature = 0.0d;
                    BatteryLabService batteryLabService3 = BatteryLabService.instance;
                    if (batteryLabService3 != null) {
                        batteryLabService3.chargingStarted = true;
                        // Marks the charge start with elapsedRealtime, which keeps counting
                        // through deep sleep and ignores wall-clock changes.
                        batteryLabService3.lastUpdate = SystemClock.elapsedRealtime();
                    }
                    // Each cancel re-reads the static manager and is skipped while it has not been
                    // set.
                    NotificationManager notificationManager = BatteryState.notificationManager;
                    if (notificationManager != null) {
                        notificationManager.cancel(103);
                    }
                    NotificationManager notificationManager2 = BatteryState.notificationManager;
                    if (notificationManager2 != null) {
                        notificationManager2.cancel(102);
                    }
                    NotificationManager notificationManager3 = BatteryState.notificationManager;
                    if (notificationManager3 != null) {
                        notificationManager3.cancel(104);
                    }
                    // Sets all five alert flags to true at once for the new session.
                    BatteryState.notifyOverheat = true;
                    BatteryState.notifyOvercool = true;
                    BatteryState.notifyFullCharge = true;
                    BatteryState.notifyChargedLevel = true;
                    BatteryState.notifyDischargedLevel = true;
                    MainActivity mainActivity2 = MainActivity.instance;
                    // UI changes happen only when an activity exists and has a current fragment.
                    if ((mainActivity2 != null ? mainActivity2.currentFragment : null) != null) {
                        // The app-bar title changes only while ChargeScreen is shown; the toolbar
                        // menu item below is updated for any fragment.
                        if ((mainActivity2 != null ? mainActivity2.currentFragment : null) instanceof ChargeScreen) {
                            CenteredTopAppBar topAppBar = mainActivity2 != null ? mainActivity2.getTopAppBar() : null;
                            if (topAppBar != null) {
                                // With status 2 the text reads charging; with the fallback status
                                // 1 it reads discharging, even though the power was just
                                // connected.
                                String string = context.getString(status == 2 ? R.string.battery_charging : R.string.battery_discharging);
                                topAppBar.setTitle(string);
                            }
                        }
                        MainActivity mainActivity3 = MainActivity.instance;
                        MenuItem findItem = null;
                        if (mainActivity3 != null) {
                            // The toolbar's menu may be null, and then no menu item is updated.
                            Menu menu = mainActivity3.getToolbar().getMenu();
                            if (menu != null) {
                                findItem = menu.findItem(R.id.batteryIconBatteryLab);
                            }
                        }
                        if (findItem != null) {
                            findItem.setTitle(context.getString(status == 2 ? R.string.battery_charging : R.string.battery_discharging));
                        }
                        if (findItem != null) {
                            // Takes a fresh battery reading for the icon, which may be null,
                            // together with the charging flag taken from status.
                            findItem.setIcon(ContextCompat.getDrawable(context, IconResolver.getBatteryIcon(BatteryUtils.getBatteryLevel(context), status == 2)));
                        }
                    }
                    BatteryLabService batteryLabService4 = BatteryLabService.instance;
                    if (batteryLabService4 != null) {
                        // Cleared only after all the state and UI updates above have finished.
                        batteryLabService4.powerEventInProgress = false;
                    }
                }
            }
        }
    }

    @Override
    public final double getCapacity(Context context) {
        return BatteryUtils.getCapacity(context);
    }

    @Override
    public final Integer getBatteryLevel(Context context) {
        return BatteryUtils.getBatteryLevel(context);
    }

    @Override
    public final double convertCurrent(int value, boolean useRawValue) {
        return BatteryUtils.convertCurrent(value, useRawValue);
    }

    @Override
    public final int getRatedCapacity(Context context) {
        // Unlike the other battery getters, it hands this receiver to BatteryUtils as the
        // provider.
        return BatteryUtils.getRatedCapacity(this, context);
    }

    @Override
    public final double getVoltage(Context context) {
        return BatteryUtils.getVoltage(context);
    }

    @Override
    public final int getMeasureUnit() {
        return BatteryUtils.getMeasureUnit();
    }

    @Override
    public final void recordBatteryLevel(Integer batteryLevel, int status) {
        // Forwards the possibly null level and status unchanged.
        BatteryUtils.recordBatteryLevel(batteryLevel, status);
    }

    @Override
    public final boolean isCharging(Context context) {
        return BatteryUtils.isCharging(context);
    }
}
