package com.gallaria.batterylab.services;

import android.app.job.JobParameters;
import android.app.job.JobService;

import app.billing.PurchaseHandler;

/** The periodic premium check: the same purchase query as the one at start. */
public final class CheckPremiumJob extends JobService {
    @Override
    public boolean onStartJob(JobParameters params) {
        PurchaseHandler.runStartupCheck(getApplicationContext());
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
