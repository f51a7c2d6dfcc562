package all.documentreader.filereader.office.viewer.ad

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import app.ads.AdListener
import app.ads.info.AdInfo
import app.ads.loader.AdLoader
import app.config.AdConfig2
import app.core2.AppHelper
import app.util3.Logger2

class AdManager {
    var pendingListeners: ArrayList<AdListener>? = null

    /**
     * Returns true if ads may be shown and an ad loader exists or an ad has loaded.
     */
    fun isReady(context: Context): Boolean {
        val shouldShow = Companion.shouldShowAd(context)
        if (!shouldShow) {
            val cls2 = AppHelper.decodeString("", "")
            Logger2.logError(TAG, cls2)
            return false
        }
        return adLoader != null || loaded
    }

    class Holder {
        fun getInstance(): AdManager {
            var v = AdManager.instance
            if (v == null) {
                synchronized(this) {
                    v = AdManager.instance
                    if (v == null) {
                        v = AdManager().apply {
                            pendingListeners = ArrayList()
                        }
                        AdManager.instance = v
                    }
                }
            }
            return v!!
        }
    }

    var adLoader: AdLoader? = null

    var adInfo: AdInfo? = null

    var loading: Boolean = false

    var loaded: Boolean = false

    var paused: Boolean = false

    var activity: Activity? = null


    companion object {
        @SuppressLint("StaticFieldLeak")
        @Volatile
        var instance: AdManager? = null
        val TAG: String = AppHelper.decodeString("", "")

        val factory: Holder = Holder()

        /**
         * Returns false when the debug check blocks ads; any failure of the check counts as not blocked.
         */
        fun isNotDebugBlocked(activity: Activity): Boolean {
            val blocked: Boolean
            try {
                blocked = app.common.PrefsHelper.getInstance(activity).getBoolean(all.documentreader.filereader.office.viewer.utils.debug.DebugSettings.KEY_ADS, false)
            } catch (ignored: Throwable) { return true }
            return !blocked
        }

        /**
         * True when the remote switch is missing or non-zero, the user is not premium
         * and ads are enabled.
         */
        fun shouldShowAd(context: Context): Boolean {
            val config = AdConfig2.getInstance().also { it.init(context) }
            val json = config.json
            if (json == null || json.optInt(AdConfig2.KEY_AD_SWITCH) != 0) {
                if (!AdConfig2.getInstance().isPremiumUser(context) && AdConfig2.getInstance().isEnabled()) {
                    return true
                }
            }
            return false
        }
    }
}
