package app.constants;

import java.util.concurrent.TimeUnit;

/** Periods of the app's scheduled jobs, in milliseconds. */
public final class JobIntervals {
    public static final long CHECK_PREMIUM_INTERVAL = TimeUnit.HOURS.toMillis(12);

    private JobIntervals() {
    }
}
