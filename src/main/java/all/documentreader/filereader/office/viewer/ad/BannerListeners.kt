/*
 * Two shared AdListenerAdapter objects: one ignores visibility, the other logs it.
 */
package all.documentreader.filereader.office.viewer.ad

import app.ads.AdListenerAdapter

object BannerListeners {
    val noOpListener = object : AdListenerAdapter() { override fun onAdVisibilityChanged(visible: Boolean) {} }
    val logListener = object : AdListenerAdapter() {
        override fun onAdVisibilityChanged(visible: Boolean) {
            app.util4.CommonUtils.logScanPage(app.core2.AppHelper.decodeString("", ""))
        }
        // Failure is passed on to noOpListener, which keeps the adapter's inherited handling.
        override fun onAdFailed() { noOpListener.onAdFailed() }
    }
}
