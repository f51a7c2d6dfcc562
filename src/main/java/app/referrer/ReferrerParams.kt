/*
 * Gathers attribution strings in one shared map and turns them into JSON for the hand-over.
 * putReferrer writes to the map and buildPayload copies it, both under the map's lock. Once a
 * payload has been built, each later putReferrer also runs the callback. The other helpers read
 * build fields, telephony countries and the screen size.
 */
package app.referrer

import android.content.Context
import android.os.Build
import android.telephony.TelephonyManager
import org.json.JSONObject

/**
 * The install's attribution parameters (device, locale, advertising id, install referrer) that the
 * Flutter side asks for. [sent] is set once the payload was handed over; [callback] then tells it
 * of values that came later.
 */
object ReferrerParams {

    /**
     * Insertion order is kept, so the JSON lists the keys in the order they were first put.
     */
    @JvmField val params = LinkedHashMap<String, String>()

    @Volatile @JvmField var sent = false

    @JvmField var callback: (() -> Unit)? = null

    @JvmField var tracker: Any? = null

    private const val KEY_REFERRER = "referrer"
    private const val KEY_META_REFERRER = "meta_referrer"

    fun putReferrer(referrer: String?, metaReferrer: String?) {
        synchronized(params) {
            // A null or empty value never overwrites an entry that is already there.
            if (!referrer.isNullOrEmpty()) params[KEY_REFERRER] = referrer
            if (!metaReferrer.isNullOrEmpty()) params[KEY_META_REFERRER] = metaReferrer
        }
        // The callback runs outside the lock, on the caller's thread.
        if (sent) callback?.invoke()
    }

    fun buildPayload(): String {
        val payload = synchronized(params) { JSONObject(params as Map<*, *>).toString() }
        sent = true
        return payload
    }

    fun isEmulator(): Boolean =
        Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator") ||
            Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for") ||
            Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu") ||
            Build.PRODUCT.contains("sdk")

    fun getSimCountry(context: Context): String =
        telephony(context)?.simCountryIso.orEmpty()

    /** The network's country, else [fallback]. */
    fun getCountryCode(context: Context, fallback: String?): String =
        telephony(context)?.networkCountryIso?.takeIf { it.isNotEmpty() } ?: fallback.orEmpty()

    fun getScreenSize(context: Context): String {
        val metrics = context.resources.displayMetrics
        // A 1080 by 2340 display gives "1080x2340", taken from the current resources' metrics.
        return "${metrics.widthPixels}x${metrics.heightPixels}"
    }

    /**
     * A missing or failing telephony service gives null, so the country helpers fall back to empty
     * text or to the given fallback.
     */
    private fun telephony(context: Context): TelephonyManager? =
        try {
            context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
        } catch (e: Exception) {
            null
        }
}
