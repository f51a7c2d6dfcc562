package common;

import android.util.Log;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Holds the performance log that the office engine writes its timings to (file read start, end,
 * errors). The log goes to logcat under the tag "PerfLog".
 */
public final class PerfLogHolder
{
    public static final PerfLogger logger = new PerfLogger();
    public static final AtomicReference<PerfLogger> instance = new AtomicReference<>(logger);

    public static final class PerfLogger
    {
        public PerfLogger getRecorder() {
            return this;
        }

        public void record(final String entry) {
            Log.d("PerfLog", entry);
        }

        public void log(final String entry) {
            record(entry);
        }
    }
}
