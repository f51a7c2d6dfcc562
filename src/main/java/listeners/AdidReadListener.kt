package listeners

import all.documentreader.filereader.office.viewer.ProApplication
import com.adjust.sdk.OnAdidReadListener

/** Keeps the attribution service's device id once it is known (none arrives without its server). */
class AdidReadListener(private val app: ProApplication) : OnAdidReadListener {
    override fun onAdidRead(adid: String?) {
        if (!adid.isNullOrEmpty()) Companion.adid = adid
    }

    companion object {
        @JvmStatic
        var adid: String? = null
    }
}
