package retry;

import app.tasks2.Clock;

import timing.SystemTimeSource;

import java.util.concurrent.TimeUnit;

/**
 * Backoff policy for exponential resending.
 */
public final class BackoffPolicy {

    // in milliseconds
    public static final long nonRetryDelayMillis = TimeUnit.HOURS.toMillis(24);
    public static final long maxBackoffMillis = TimeUnit.MINUTES.toMillis(30);

    /* Current number of consecutive failed attempts. */
    public int failureCount;

    public long nextRetryTime;

    public final Clock clock;

    public BackoffPolicy()
    {
        if (SystemTimeSource.instance == null)
        {
            SystemTimeSource.instance = new SystemTimeSource();
        }
        SystemTimeSource timeSource = SystemTimeSource.instance;
        if (Clock.instance == null)
        {
            Clock.instance = new Clock(timeSource);
        }
        this.clock = Clock.instance;
    }

    /* Compute retry time based on number of consecutive request failures. */
    public synchronized long computeBackoff(int statusCode)
    {
        // Attempt to retry networking requests on 429s and 5xx.
        boolean shouldRequestRetry = statusCode == 429 || (statusCode >= 500 && statusCode < 600);
        if (shouldRequestRetry)
        {
            // initial wait upto 1 second
            double waitTimeMillis = Math.pow(2.0, failureCount) + (long) (Math.random() * 1000.0);
            return (long) Math.min(waitTimeMillis, maxBackoffMillis);
        }
        else
        {
            return nonRetryDelayMillis;
        }
    }

    /* Check if it is OK to retry. */
    public synchronized boolean isRetryAllowed()
    {
        return (failureCount == 0) || (System.currentTimeMillis() > nextRetryTime);
    }

    public synchronized void reset()
    {
        failureCount = 0;
    }

    public synchronized void onResponse(int statusCode)
    {
        if (successfulRequest(statusCode))
        {
            reset();
        }
        else
        {
            // error counter
            failureCount++;
            // in millis
            long backoffMillis = computeBackoff(statusCode);

            // Update the nextRetryTime, so we don't flood the pipes.
            nextRetryTime = System.currentTimeMillis() + backoffMillis;
        }
    }

    private boolean successfulRequest(int statusCode)
    {
        // 2xx, 401 and 404 are never retried
        return (statusCode >= 200 && statusCode < 300)
            || statusCode == 401
            || statusCode == 404;
    }
}
