/*
 * Provides one process-wide instance that reads boolean settings through PrefsHelper and caches
 * each one after its first read. A null cache means "not loaded yet", so the next query reads the
 * stored value again. Callers that write the debug setting elsewhere keep the cache in step
 * through debugEnabled.
 */
package app.storage2

import android.content.Context
import app.common.PrefsHelper
import app.core2.AppHelper

class FeatureFlags(val context: Context) {

    companion object {
        private val flagKey = AppHelper.decodeString("", "")
        private val advertisingKey = AppHelper.decodeString("", "")
        private val debugKey = AppHelper.decodeString("", "")
        /** The setting that [isDebugEnabled] reads. */
        val KEY_DEBUG_ENABLED: String get() = debugKey

        @Volatile private var instance: FeatureFlags? = null

        /**
         * Double-checked locking: the volatile field is read without the lock, and the second null
         * check inside synchronized stops two threads from each building an instance.
         */
        fun getInstance(context: Context): FeatureFlags {

            return instance ?: synchronized(this) {

                instance ?: FeatureFlags(context.applicationContext).also { instance = it }

            }

        }

    }

    private var flagCache: Boolean? = null

    private var advertisingCache: Boolean? = null

    private var debugCache: Boolean? = null

    /** The cached [isDebugEnabled] value; a caller that stores the setting updates it too. */
    var debugEnabled: Boolean?
        get() = debugCache
        set(value) { debugCache = value }

    fun isAdvertisingEnabled(): Boolean {

        if (advertisingCache == null) {

            // Defaults to true when nothing has been stored yet.
            advertisingCache = PrefsHelper.getInstance(context).getBoolean(advertisingKey, true)

        }

        return advertisingCache ?: true

    }

    fun isDebugEnabled(): Boolean {

        if (debugCache == null) {

            debugCache = PrefsHelper.getInstance(context).getBoolean(debugKey, false)

        }

        return debugCache!!

    }

}
