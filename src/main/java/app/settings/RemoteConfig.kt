package app.settings

import android.content.Context
import app.common.PrefsHelper
import org.json.JSONObject

/**
 * Each field stays null until first read, then keeps the loaded value for the instance's lifetime.
 * Nothing here resets it.
 */
class RemoteConfig(val context: Context) {

    private var acjsConfig: JSONObject? = null
    /** The cached aacjs ad config (stored as dps_aacjs), read and set by the debug panel. */
    var aacjsConfig: JSONObject? = null
    /** The cached dpb_uast switch (the debug panel's switch sets it with the stored value). */
    var uastFlag: Boolean? = null
    /** The cached dpb_fsisl flag (the debug panel's check box sets it with the stored value). */
    var fsislFlag: Boolean? = null
    private var mpsoalFlag: Boolean? = null
    private var alertInterval: Long? = null
    /** The auto-retry interval as the debug panel sets it by hand (read back through [getAutoRetryInterval]). */
    @get:JvmName("autoRetryIntervalValue") @set:JvmName("autoRetryIntervalValue")
    var autoRetryInterval: Long? = null
    private var gLongK: Long? = null
    private var gLongJ: Long? = null
    /** The uast interval that the debug panel sets by hand. */
    var uastInterval: Long? = null
    /** The ad close delay and retry count that the debug panel sets by hand. */
    var delayClose: Long? = null
    var retryCount: Long? = null
    /** The ad platform as the debug panel sets it by hand (read back through [getPlatform]). */
    @get:JvmName("platformValue") @set:JvmName("platformValue")
    var platform: String? = null
    private var nConfig: JSONObject? = null
    private var oasConfig: JSONObject? = null

    fun getAcjsConfig(): JSONObject {
        // Only a successful parse is cached. On failure an empty object is returned, and the next
        // call reads and parses again.
        return acjsConfig ?: run {
            val j = PrefsHelper.getInstance(context).getString("dps_acjs").run {
                // An empty stored string falls back to a default in which every key is 1.
                if (isEmpty()) "{\"sf\":1,\"tsf\":1,\"tpf\":1,\"hf\":1,\"flf\":1,\"cls\":1," +
                        "\"flb\":1,\"vtb\":1,\"flnb\":1,\"fltnb\":1,\"hlnb\":1,\"opa\":1,\"ga\":1," +
                        "\"opna\":1,\"tf\":1,\"tb\":1,\"tmf\":1,\"wtpf\":1,\"ptpf\":1,\"ptwf\":1}" else this
            }
            try {
                JSONObject(j).also { acjsConfig = it }
            } catch (e: Throwable) {
                JSONObject()
            }
        }
    }

    fun getAlertInterval(): Long? {
        // While uast is off, this returns null without reading the preference. Otherwise a missing
        // preference reads as 0.
        if (!isUastEnabled()) return null
        if (alertInterval == null) {
            alertInterval = PrefsHelper.getInstance(context).getLong("dpl_alet", 0L)
        }
        return alertInterval!!
    }

    /** The alert interval that the debug panel sets by hand (read back through [getAlertInterval]). */
    var waitMillis: Long?
        get() = alertInterval
        set(value) { alertInterval = value }

    /** The full-screen ad intervals that the debug panel sets by hand (stored as dpl_fait, dpl_afait). */
    var adIntervalMillis: Long? = null
    var afterAdIntervalMillis: Long? = null

    fun getAutoRetryInterval(): Long? {
        if (!isUastEnabled()) return null
        if (autoRetryInterval == null) {
            autoRetryInterval = PrefsHelper.getInstance(context).getLong("dpl_aret", 0L)
        }
        return autoRetryInterval!!
    }

    fun isFsislEnabled(): Boolean {
        if (fsislFlag == null) {
            fsislFlag = PrefsHelper.getInstance(context).getBoolean("dpb_fsisl", false)
        }
        return fsislFlag ?: false
    }

    /** The cached dpb_mpsoal flag, set by the debug panel's switch together with the stored value. */
    var enabled: Boolean?
        get() = mpsoalFlag
        set(value) { mpsoalFlag = value }

    fun isMpsoalEnabled(): Boolean {
        if (mpsoalFlag == null) {
            mpsoalFlag = PrefsHelper.getInstance(context).getBoolean("dpb_mpsoal", false)
        }
        return mpsoalFlag ?: false
    }

    fun getOasConfig(): JSONObject {
        return oasConfig ?: run {
            val j = PrefsHelper.getInstance(context).getString("dps_oascjs").run {
                // Default used when nothing is stored, e.g. "is" 1000 and "tl" 5000.
                if (isEmpty()) "{\"is\":1000, \"il\":6000,\"ts\":1000,\"tl\":5000}" else this
            }
            try {
                JSONObject(j).also { oasConfig = it }
            } catch (e: Throwable) {
                JSONObject()
            }
        }
    }

    fun getPlatform(): String? {
        if (!isUastEnabled()) return null
        if (platform == null) {
            platform = PrefsHelper.getInstance(context).getString("dps_eplat")
        }
        return platform!!
    }

    fun isUastEnabled(): Boolean {
        if (uastFlag == null) {
            uastFlag = PrefsHelper.getInstance(context).getBoolean("dpb_uast", false)
        }
        return uastFlag ?: false
    }

    // Process-wide instance bound to the application context.
    companion object {
        /** The instance provider, as the debug panel's callers reach it. */
        @JvmField val factory = this

        @Volatile
        var instance: RemoteConfig? = null
            private set

        /**
         * The second check under the lock ensures only one instance is built. The application
         * context keeps the instance from holding an Activity.
         */
        fun getInstance(context: Context) = instance ?: synchronized(this) {
            instance ?: RemoteConfig(context.applicationContext).also { instance = it }
        }
    }
}
