package app.base

import app.core2.AppHelper
import all.documentreader.filereader.office.viewer.ProApplication
import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.os.Bundle
import com.adjust.sdk.AdjustAttribution
import com.adjust.sdk.OnAttributionChangedListener
import com.google.firebase.analytics.FirebaseAnalytics
import eventstore.SqlEventStore
import java.util.Locale
import kotlin.math.abs
import priorities.PriorityMapping
import app.referrer.ReferrerManager
import app.util3.SharedText
import text.TextMatch
import transport.TransportKey
import app.util.AppUtils

class AttributionStore : OnAttributionChangedListener, SqlEventStore.DbFunction {

    val nextRequestMs: Long
    val app: Any

    constructor(nextRequestMs: Long, app: TransportKey) {
        this.nextRequestMs = nextRequestMs
        this.app = app
    }

    constructor(app: ProApplication, nextRequestMs: Long) {
        this.app = app
        this.nextRequestMs = nextRequestMs
    }

    override fun apply(obj: Any?): Any? {
        val sQLiteDatabase = obj as SQLiteDatabase
        val contentValues = ContentValues()
        contentValues.put("next_request_ms", nextRequestMs)
        val key = app as TransportKey
        val c = key.priority
        val s = PriorityMapping.toValue(c).toString()
        val a2 = key.backendName
        if (sQLiteDatabase.update(
                "transport_contexts",
                contentValues,
                "backend_name = ? and priority = ?",
                arrayOf(a2, s)
            ) < 1
        ) {
            contentValues.put("backend_name", a2)
            contentValues.put("priority", Integer.valueOf(PriorityMapping.toValue(c)))
            sQLiteDatabase.insert("transport_contexts", null as String?, contentValues)
        }
        return null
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
                        if (TextMatch.matches(referralSource, ReferrerManager.primaryNetwork, false)) {
                            ReferrerManager.report(manager, 2, ReferrerManager.networkName)
                        } else {
                            val lowered = ReferrerManager.networkName.lowercase(locale)
                            if (TextMatch.matches(lowered, AppHelper.decodeString("", ""), false)) {
                                ReferrerManager.report(manager, 4, ReferrerManager.networkName)
                            } else if (TextMatch.matches(ReferrerManager.networkName, AppHelper.decodeString("", ""), false)) {
                                ReferrerManager.report(manager, 6, ReferrerManager.networkName)
                            } else if (TextMatch.matches(ReferrerManager.networkName, ReferrerManager.secondaryNetwork, false)) {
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
                bundle.putLong("duration", abs(System.currentTimeMillis() - nextRequestMs))
                FirebaseAnalytics.getInstance(b1).logEvent("adjust_attr", bundle)
            } catch (e21: Exception) {
                e21.printStackTrace()
            }
        }
    }
}
