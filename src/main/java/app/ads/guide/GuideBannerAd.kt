/*
 * A single shared AdLoadingPanel that supplies the native-source ad used on the guide screen.
 * getInstance builds it once and sets enabled from AdConfig2. destroy drops the static reference,
 * so the next getInstance starts afresh. The overridden hooks supply a
 * GuideAdaptiveBannerAdLoadingView sized by compact, and a source list from
 * AdSourceFactory.buildNativeSources on the medium adaptive layout tagged "B_Guide".
 * GuideNativeAdManager sets compact just before calling show.
 */
package app.ads.guide

import app.core2.AppHelper
import adconfig.AdConfig2
import adparams.AccountSettings
import adparams.AdError
import adparams.AppIdHolder
import ads.sources.AdSourceFactory
import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.ad.loading.AdLoadingView
import all.documentreader.filereader.office.viewer.ad.loading.GuideAdaptiveBannerAdLoadingView
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import app.ads2.AdLoadingPanel
import source.AdSource
import app.ref.BoolRef
import app.ref.ByteRef
import app.ref.StringRef
import app.filedata.AppConfig
import logging.Logger2
import app.settings.RemoteConfig
import java.util.ArrayList
import strings.StringCodec

class GuideBannerAd : AdLoadingPanel() {


    /**
     * Read when createAdLoadingView builds the loading view, so it must be set before that view is
     * made.
     */
    var compact = false

    companion object {

        /**
         * Double-checked creation: the volatile read skips the lock once the panel exists, and the
         * second check inside the lock stops two threads from each building one.
         */
        fun getInstance(context: Context): GuideBannerAd {
            return instance ?: synchronized(this) {
                instance ?: run {
                    StringCodec.decode("", "")
                    GuideBannerAd().apply {
                        enabled = AdConfig2.getInstance().isEnabled(context)
                    }.also { instance = it }
                }
            }
        }

        @Volatile
        @SuppressLint("StaticFieldLeak")
        private var instance: GuideBannerAd? = null
    }

    /**
     * Clearing the static reference lets a later getInstance build a new panel, with enabled read
     * again from AdConfig2.
     */
    override fun destroy(activity: Activity) {
        super.destroy(activity)
        instance = null
    }

    override fun getPlacementName(): String {
        return StringCodec.decode("", "")
    }


    override fun createAdLoadingView(activity: Activity): AdLoadingView {
        StringCodec.decode("", "")
        return GuideAdaptiveBannerAdLoadingView(compact, activity)
    }


    /**
     * Builds a new source list on every call and returns it as built; RemoteConfig.getInstance is
     * fetched before the sources are made.
     */
    override fun getAdItems(activity: Activity): ArrayList<AdSource> {
        RemoteConfig.getInstance(activity)
        Logger2.log(AppHelper.decodeString("", "") + AppConfig.debugMode)

        val list = AdSourceFactory.buildNativeSources(
            activity,
            R.layout.admob_adaptive_ad_medium,
            "",
            AdError("B_Guide", 5),
            null,
            null,
            StringRef("", 3),
            StringRef("", 3),
            StringRef("", 3),
            null,
            null,
            BoolRef("YOUR_BANNER_AD_UNIT_ID", 3),
            AppIdHolder("", 3),
            null,
            null,
            AccountSettings(""),
            null,
            ByteRef("", 3)
        )
        StringCodec.decode("", "")

        return list
    }


    override fun getAdName(): String {
        return StringCodec.decode("", "")
    }

}
