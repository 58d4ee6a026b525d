package com.gallaria.batterylab.services;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.gallaria.batterylab.R;

/**
 * The full-charge reminder: while the battery is full and the charger still in, posts notification
 * 103 on the alerts channel of BatteryLabService (the reminder is scheduled only while it runs).
 */
public final class FullChargeReminderJobService extends JobService {
    @Override
    public boolean onStartJob(JobParameters params) {
        Intent battery = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery != null && battery.getIntExtra("plugged", 0) != 0
                && battery.getIntExtra("level", 0) >= battery.getIntExtra("scale", 100)) {
            NotificationManagerCompat.from(this).notify(103, new NotificationCompat.Builder(this, "alerts")
                    .setSmallIcon(R.drawable.ic_warning).setContentTitle(getString(R.string.alert_full))
                    .setContentText(getString(R.string.full_charge_text)).setAutoCancel(true).build());
        }
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
