package config

import all.documentreader.filereader.office.viewer.data.AppPreference
import android.content.Context

/**
 * The full-screen ads' timing and the test group that ad events are logged under. No remote
 * configuration is reached on this build: the values are the defaults.
 */
class AdConfig private constructor() {
    /** The ad test group named in ad events ("" when none is assigned). */
    fun getAbGroup(): String = ""

    /** How long a viewer waits for the opening ad before it shows the file. */
    fun getFullAdTimeout(): Long = FULL_AD_TIMEOUT_MILLIS

    /** Time since the last full-screen ad, from the time the viewer stores when one shows. */
    object Timer {
        fun getElapsedTime(context: Context): Long =
            System.currentTimeMillis() - AppPreference.getInstance(context).readLastFullAdTime()
    }

    companion object {
        const val FULL_AD_TIMEOUT_MILLIS = 5000L

        /** The shortest time between two full-screen ads. */
        const val minIntervalMillis = 30_000L

        val timer = Timer

        private val sInstance by lazy { AdConfig() }
        @JvmStatic fun getInstance(): AdConfig = sInstance
    }
}
