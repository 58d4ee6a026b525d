package com.gallaria.batterylab.services;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.gallaria.batterylab.R;

/** The full-charge reminder: while the battery is full and the charger still in, posts notification 103. */
public final class FullChargeReminderJobService extends JobService {
    private static final String CHANNEL = "full_charge_reminder";

    @Override
    public boolean onStartJob(JobParameters params) {
        Intent battery = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery != null && battery.getIntExtra("plugged", 0) != 0
                && battery.getIntExtra("level", 0) >= battery.getIntExtra("scale", 100)) {
            NotificationManagerCompat manager = NotificationManagerCompat.from(this);
            manager.createNotificationChannel(new NotificationChannelCompat.Builder(CHANNEL,
                    NotificationManagerCompat.IMPORTANCE_DEFAULT).setName(getString(R.string.full_charge_reminder)).build());
            manager.notify(103, new NotificationCompat.Builder(this, CHANNEL).setSmallIcon(R.drawable.battery)
                    .setContentTitle(getString(R.string.full_charge_title))
                    .setContentText(getString(R.string.full_charge_text)).build());
        }
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
