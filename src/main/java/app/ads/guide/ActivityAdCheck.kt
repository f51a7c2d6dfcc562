/*
 * Answers whether to use the banner layout by logging, then returning,
 * AdSourceFactory.isConfigChanged().
 */
package app.ads.guide

import app.core2.AppHelper
import ads.sources.AdSourceFactory
import android.app.Activity
import logging.Logger2
object ActivityAdCheck {

    fun useBannerLayout(activity: Activity): Boolean {
        Logger2.log(AppHelper.decodeString("", "") + AdSourceFactory.isConfigChanged())
        return AdSourceFactory.isConfigChanged()
    }
}
