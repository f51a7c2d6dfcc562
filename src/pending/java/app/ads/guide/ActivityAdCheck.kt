package app.ads.guide

import ads.sources.AdSourceFactory
import android.app.Activity
import logging.DebugLog
import strings.StringCodec

object ActivityAdCheck {

    fun useBannerLayout(activity: Activity): Boolean {
        DebugLog.log(StringCodec.decode("", "") + AdSourceFactory.isConfigChanged())
        return AdSourceFactory.isConfigChanged()
    }
}
