package all.documentreader.filereader.office.viewer.ad

import ad.core.AdInfo
import adconfig.AdError
import ads.callback.AdEventListener

/** Listener of a bridge-requested ad load: a failed load ends the manager's loading state. */
class AdCallback(private val manager: AdManager) : AdEventListener {
    override fun onAdError(adError: AdError) {
        manager.loading = false
    }

    override fun onAdRequested(adInfo: AdInfo) {}
}
