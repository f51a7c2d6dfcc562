/*
 * Receives the Adjust attribution once it is read, keeps it in AttributionHolder as a PendingCall
 * tagged 9, and copies a non-empty network name into AppUtils and SharedText.
 */
package app.base

import all.documentreader.filereader.office.viewer.ProApplication
import attribution.AttributionHolder
import com.adjust.sdk.AdjustAttribution
import com.adjust.sdk.OnAttributionReadListener
import app.util3.SharedText
import support.PendingCall
import app.util.AppUtils

class AttributionReader : OnAttributionReadListener {

    override fun onAttributionRead(adjustAttribution: AdjustAttribution?) {
        val launchState = ProApplication.launchState
        // This is set before the null check, so a null attribution is stored as well.
        AttributionHolder.pending = PendingCall(adjustAttribution, 9)
        if (adjustAttribution != null) {
            try {
                val network: String = adjustAttribution.network
                if (network.length > 0) {
                    val network1: String = adjustAttribution.network
                    // A changed network name clears networkReported so the new name is reported
                    // again. An unchanged name leaves the flag as it is.
                    if (AppUtils.network != network1) {
                        AppUtils.network = network1
                        AppUtils.networkReported = false
                    }
                    val network2: String = adjustAttribution.network
                    SharedText.network = network2
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
