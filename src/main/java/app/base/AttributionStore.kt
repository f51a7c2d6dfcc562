/*
 * Reacts to Adjust attribution changes in three separate passes, each skipped when the attribution
 * is null. The first lowercases the network name and reports it through ReferrerManager, with a
 * code chosen by the known substring it contains. The second copies the raw name into AppUtils and
 * SharedText. The third logs an "adjust_attr" Firebase Analytics event with network, campaign,
 * adgroup, tracker token and the time elapsed since nextRequestMs. The first and third passes
 * catch and print their own exceptions, so a failure in the first does not stop the passes after
 * it.
 */
package app.base

import app.core2.AppHelper
import all.documentreader.filereader.office.viewer.ProApplication
import android.os.Bundle
import com.adjust.sdk.AdjustAttribution
import com.adjust.sdk.OnAttributionChangedListener
import com.google.firebase.analytics.FirebaseAnalytics
import java.util.Locale
import kotlin.math.abs
import app.referrer.ReferrerManager
import app.util3.SharedText
import app.util.AppUtils

class AttributionStore : OnAttributionChangedListener {

    /**
     * Start time in milliseconds for the duration logged in the Firebase event.
     */
    val nextRequestMs: Long
    /**
     * Typed as Any but cast back to ProApplication when an attribution change arrives, which the
     * constructor's parameter type guarantees.
     */
    val app: Any

    constructor(app: ProApplication, nextRequestMs: Long) {
        this.app = app
        this.nextRequestMs = nextRequestMs
    }

    override fun onAttributionChanged(attribution: AdjustAttribution?) {
        val b1 = app as ProApplication
        val launchState = ProApplication.launchState
        if (attribution != null) {
            val manager = ReferrerManager.instance
            val network: String? = attribution.network
            if (network != null) {
                try {
                    if (network.length != 0) {
                        val locale = Locale.ROOT
                        val referralSource = network.lowercase(locale)
                        ReferrerManager.networkName = referralSource
                        // The checks run in a fixed order and the first match wins. A name
                        // matching several patterns gets the earliest code: 2 for primaryNetwork,
                        // then 4, then 6, then 7 for secondaryNetwork. A name matching none is not
                        // reported.
                        if (referralSource.contains(ReferrerManager.primaryNetwork, false)) {
                            ReferrerManager.report(manager, 2, ReferrerManager.networkName)
                        } else {
                            val lowered = ReferrerManager.networkName.lowercase(locale)
                            if (lowered.contains(AppHelper.decodeString("", ""), false)) {
                                ReferrerManager.report(manager, 4, ReferrerManager.networkName)
                            } else if (ReferrerManager.networkName.contains(AppHelper.decodeString("", ""), false)) {
                                ReferrerManager.report(manager, 6, ReferrerManager.networkName)
                            } else if (ReferrerManager.networkName.contains(ReferrerManager.secondaryNetwork, false)) {
                                ReferrerManager.report(manager, 7, ReferrerManager.networkName)
                            }
                        }
                    }
                } catch (e20: Exception) {
                    e20.printStackTrace()
                }
            }
        }
        if (attribution != null) {
            val network: String? = attribution.network
            if (network != null && network.length > 0) {
                val network1: String = attribution.network
                // A changed name clears networkReported so the new name is reported again.
                if (AppUtils.network != network1) {
                    AppUtils.network = network1
                    AppUtils.networkReported = false
                }
                val network2: String = attribution.network
                SharedText.network = network2
            }
        }
        if (attribution != null) {
            try {
                val bundle = Bundle()
                val path3: String
                // Each missing field becomes an empty string, so the event always carries all four
                // string keys.
                if (attribution.network != null) {
                    path3 = attribution.network
                } else {
                    path3 = ""
                }
                bundle.putString(
                    "network",
                    path3
                )
                val path4: String
                if (attribution.campaign != null) {
                    path4 = attribution.campaign
                } else {
                    path4 = ""
                }
                bundle.putString(
                    "campaign",
                    path4
                )
                val path5: String
                if (attribution.adgroup != null) {
                    path5 = attribution.adgroup
                } else {
                    path5 = ""
                }
                bundle.putString(
                    "adgroup",
                    path5
                )
                val path6: String
                if (attribution.trackerToken != null) {
                    path6 = attribution.trackerToken
                } else {
                    path6 = ""
                }
                bundle.putString(
                    "trackerToken",
                    path6
                )
                // The duration is the absolute difference between now and nextRequestMs. For
                // example, now = 10,500 and nextRequestMs = 10,000 give 500, and abs keeps the
                // value non-negative if nextRequestMs is later than now.
                bundle.putLong("duration", abs(System.currentTimeMillis() - nextRequestMs))
                FirebaseAnalytics.getInstance(b1).logEvent("adjust_attr", bundle)
            } catch (e21: Exception) {
                e21.printStackTrace()
            }
        }
    }
}
