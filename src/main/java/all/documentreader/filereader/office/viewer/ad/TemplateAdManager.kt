/*
 * Provides a native ad placement shown through an AdLoadingPanel, with one fixed source list and a
 * banner loading view. getInstance builds a shared manager and sets enabled from AdConfig2.
 * destroy clears that instance, so the next getInstance call builds a new manager and reads the
 * config again.
 */
package all.documentreader.filereader.office.viewer.ad

import app.core2.AppHelper
import adconfig.AdConfig2
import ads.sources.AdSourceFactory
import adids.AdError
import adids.AppIdHolder
import adconfig.AccountSettings as NativeAccountInfo
import app.ads2.AdLoadingPanel
import app.ref.ByteRef
import app.ref.StringRef as NativeUnitRef
import app.ref.BoolRef
import adsource.AdSource
import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.ad.loading.AdLoadingView
import all.documentreader.filereader.office.viewer.ad.loading.TemplateAdaptiveBannerAdLoadingView
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import app.filedata.AppConfig
import logging.Logger2
import app.settings.RemoteConfig

class TemplateAdManager : AdLoadingPanel() {

    override fun destroy(activity: Activity) {
        super.destroy(activity)
        // Clearing the instance after super.destroy makes a later getInstance build a fresh
        // manager instead of returning the destroyed one.
        instance = null
    }

    override fun getPlacementName(): String
        = AppHelper.decodeString("", "")

    override fun createAdLoadingView(context: Activity): AdLoadingView {
        AppHelper.decodeString("", "")
        // Creates a new loading view on every call.
        return TemplateAdaptiveBannerAdLoadingView(false, context)
    }

    override fun getAdItems(context: Activity): ArrayList<AdSource> {
        RemoteConfig.getInstance(context)
        val prefix = AppHelper.decodeString("", "")
        // Logs the prefix followed by true or false for the new-user flag.
        Logger2.log(prefix + AppConfig.isNewUser)
        // Arguments are positional, so each must stay at its index in buildNativeSources. The
        // three NativeUnitRef values share a type and could be swapped without a compile error.
        val list = AdSourceFactory.buildNativeSources(
            context,
            R.layout.ad_native_with_media_18_18,
            "",
            AdError("B_Template", 5),
            null,
            null,
            NativeUnitRef("", 3),
            NativeUnitRef("", 3),
            NativeUnitRef("", 3),
            null,
            null,
            BoolRef("YOUR_AD_UNIT_ID_TEMPLATE_BANNER", 3),
            AppIdHolder("", 3),
            null,
            null,
            NativeAccountInfo(""),
            null,
            ByteRef("", 3)
        )
        AppHelper.decodeString("", "")
        return list
    }

    override fun getAdName(): String {
        return AppHelper.decodeString("", "")
    }

    companion object Factory {
        @JvmField val factory = this
        @SuppressLint("StaticFieldLeak")
        @Volatile
        var instance: TemplateAdManager? = null

        fun getInstance(context: Context): TemplateAdManager {
            // Double-checked locking keeps concurrent callers from building two managers between
            // destroy calls.
            return instance ?: synchronized(this) {
                instance ?: run {
                    AppHelper.decodeString("", "")
                    val manager = TemplateAdManager()

                    val adConfig = AdConfig2.get()
                    adConfig.load(context)

                    val configJson = adConfig.configJson

                    configJson?.let {
                        val remoteValue = it.optInt(AdConfig2.KEY_TEMPLATE, -1)

                        // -1 (a missing key) or 1 enable the placement; 0 or any other value
                        // disables it.
                        manager.enabled = remoteValue == -1 || remoteValue == 1
                    } ?: run {
                        // No config leaves the placement disabled.
                        manager.enabled = false
                    }
                    manager.also { instance = it }
                }
            }
        }
    }
}
