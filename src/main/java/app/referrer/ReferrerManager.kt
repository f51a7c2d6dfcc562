package app.referrer

import android.app.Application
import android.content.Context
import android.content.SharedPreferences

/**
 * Where the install came from: the attribution source type that the attribution callback reports
 * ([report]: 2 for the primary network, others for the rest) and the install referrer strings.
 * -1 means no source is known (an organic install). The values are kept in the "referrer" preferences.
 */
object ReferrerManager {
    private const val PREFS = "referrer"
    private const val KEY_SOURCE = "source"
    private const val KEY_NETWORK = "network"

    @JvmField val instance = this

    /** The attribution network names that [report] tells apart (remote values; none on this build). */
    @JvmField var primaryNetwork: String = ""
    @JvmField var secondaryNetwork: String = ""

    @JvmField var networkName: String = ""
    @JvmField var installTag: String = ""
    @JvmField var referrer: String = ""
    @JvmField var metaReferrer: String = ""
    @JvmField var source: Int = -1
    @JvmField var application: Application? = null

    @JvmStatic
    fun getPrefs(context: Context): SharedPreferences =
        context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /** Reads the stored source and network. */
    @JvmStatic
    fun initialize(context: Context) {
        val prefs = getPrefs(context)
        source = prefs.getInt(KEY_SOURCE, source)
        networkName = prefs.getString(KEY_NETWORK, networkName) ?: ""
    }

    /** The attribution callback found the install's network: keep its source type. */
    @JvmStatic
    fun report(manager: ReferrerManager, type: Int, network: String) {
        manager.source = type
        manager.networkName = network
        manager.application?.let {
            getPrefs(it).edit().putInt(KEY_SOURCE, type).putString(KEY_NETWORK, network).apply()
        }
    }

    @JvmStatic
    fun resolveSource(): Int {
        if (source == -1) application?.let { initialize(it) }
        return source
    }

    @JvmStatic fun getSourceType(): Int = resolveSource()
    @JvmStatic fun getReferrerType(): Int = resolveSource()
    @JvmStatic fun getReferrerSourceOnce(): Int = resolveSource()

    @JvmStatic fun hasSource(): Boolean = resolveSource() != -1
    @JvmStatic fun isOrganic(): Boolean = !hasSource()
}
