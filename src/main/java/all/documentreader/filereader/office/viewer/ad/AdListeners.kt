package all.documentreader.filereader.office.viewer.ad

import app.ads.AdListener
import app.core2.AppHelper
import logging.Logger2

/** The selection screen's listeners of its two ads (the app-wide one and the list's banner): they log the ads' results. */
object AdListeners {
    @JvmField
    val primary: AdListener = object : AdListener {
        override fun onAdLoaded() = Logger2.log(AppHelper.decodeString("", ""))
    }

    @JvmField
    val secondary: AdListener = object : AdListener {
        override fun onAdVisibilityChanged(isVisible: Boolean) = Logger2.log(AppHelper.decodeString("", "") + isVisible)
    }
}
