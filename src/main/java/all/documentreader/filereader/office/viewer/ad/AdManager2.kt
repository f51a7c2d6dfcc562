/*
 * Keeps one process-wide fullscreen ad manager whose enabled flag comes from the remote ad config,
 * and decides whether an interstitial can be shown and which one to show. getInstance builds and
 * caches the object. canShowAd and showAd7 first try this manager's own ad through the base
 * readiness check and fall back to AdHelper's ads otherwise; canShowAd also refuses while
 * AdManager's cooldown is active. getAdItems returns the interstitial sources built by
 * AdSourceFactory.
 */
package all.documentreader.filereader.office.viewer.ad

import ads.BaseFullscreenAd
import ads.sources.AdSource
import ads.sources.AdSourceFactory
import ads2.AdManager
import android.app.Activity
import android.content.Context
import app.account.AccountIdsHolder
import app.account.AccountInfo
import app.account.AdError
import app.config.AdConfig2
import app.ref.CharRef
import app.ref.IntRef
import app.ref.ListRef
import app.settings.RemoteConfig
import app.core2.AppHelper.Companion.decodeString
import org.json.JSONObject

class AdManager2 : BaseFullscreenAd() {

    companion object {
        /**
         * Exposes the companion object itself as a static field, so Java callers can reach it
         * without going through Companion.
         */
        @JvmField val factory = this
        @Volatile
        var instance: AdManager2? = null
            private set

        fun getInstance(context: Context): AdManager2 {
            // Double-checked locking: once the instance exists, the volatile read skips the lock,
            // and the second check inside the lock stops two threads from each creating an
            // instance.
            return instance ?: synchronized(this) {
                instance ?: run {
                    decodeString("", "")
                    AdManager2().also {
                        val config = AdConfig2.get()
                        config.obtainConfig(context)
                        // A null JSON leaves enabled false, while a config without the key reads
                        // as the default -1 and so counts as enabled.
                        val json: JSONObject? = config.configJson
                        // Enabled only when the remote config exists and its value is -1 or 1
                        it.enabled = json != null && json.optInt(AdConfig2.KEY_ENABLED, -1).let { value ->
                            value == -1 || value == 1
                        }
                        instance = it
                    }
                }
            }
        }
    }

    override fun getAdName(): String {
        return decodeString("", "")
    }

    override fun isReady(context: Context): Boolean {
        return super.isReady(context)
    }

    fun canShowAd(context: Context): Boolean {
        if (AdManager.isCooldownActive(context)) {
            return false
        }
        // The cast requires an Activity, but it only runs when the manager's own ad is not ready,
        // because || stops at a ready ad.
        return super.isReady(context) || AdHelper.hasShowableAd(context as Activity)
    }

    fun showAd7(activity: Activity) {
        // Unlike canShowAd, this path does not consult the cooldown.
        if (super.isReady(activity)) {
            show(activity)
        } else {
            AdHelper.showFirstAvailableAd(activity)
        }
    }

    override fun getAdItems(context: Activity): ArrayList<AdSource> {
        // The second argument is an empty string when a RemoteConfig instance exists and null
        // otherwise. The decodeString result inside apply is discarded, so the list is returned as
        // built.
        return AdSourceFactory.buildInterstitialSources(
            context,
            if (RemoteConfig.instance != null) "" else null,
            AdError("I_WordToPdf", 5),
            ListRef("", 3),
            ListRef("", 3),
            ListRef("", 3),
            IntRef("YOUR_AD_UNIT_ID", 3),
            AccountIdsHolder("", 3),
            AccountInfo(""),
            CharRef("", 3)
        ).apply {
            decodeString("", "")
        }
    }

    override fun getPlacementName(): String {
        return decodeString("", "")
    }
}
