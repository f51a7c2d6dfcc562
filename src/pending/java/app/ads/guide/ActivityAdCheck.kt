package app.ads.guide

import app.core2.AppHelper
import ads.sources.AdSourceFactory
import android.app.Activity
import logging.DebugLog
object ActivityAdCheck {

    fun useBannerLayout(activity: Activity): Boolean {
        DebugLog.log(AppHelper.decodeString("", "") + AdSourceFactory.isConfigChanged())
        return AdSourceFactory.isConfigChanged()
    }
}
