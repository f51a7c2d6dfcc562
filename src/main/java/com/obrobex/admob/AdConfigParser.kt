/*
 * Turns a JSON array of prefixed ad unit strings into AdSource entries and appends them to the
 * caller's list. Each entry must first pass a fixed substring test. Its prefix then picks the
 * format: native, native banner, banner, interstitial, video or other. The rest of the string
 * becomes the unit id of an AdSlotParams. am1 entries pass that remainder through
 * AppUtils.prependPrefix, while admob entries use it as it is. Malformed JSON stops parsing at the
 * error.
 */
package com.obrobex.admob

import android.os.Bundle
import android.text.TextUtils
import adlayout.LayoutState
import ordering.Logger2
import adorder.AdOrderSender
import app.work.dao.AdSlotParams
import adposition.AdError
import app.ref.MapRef
import adsource.AdSource
import org.json.JSONArray
import org.json.JSONException
import app.util.AppUtils

object AdConfigParser {
    @JvmStatic
    fun parseAdConfig(data: AdError?, parameters: LayoutState, adId: String, layoutId: ArrayList<AdSource>) {
        try {
            val jSONArray = JSONArray(adId)
            val len = jSONArray.length()
            for (i in 0 until len) {
                val string = jSONArray.getString(i)
                // Entries without the fixed substring are skipped silently. So are entries whose
                // prefix matches none of the branches.
                if (string.contains("pub-0000000000000000".replace("pub", ""))) {
                    // Prefixes are tested with startsWith, in order. Each prefix ends with its
                    // format letter and a dash, so admob-nb-x does not match admob-n-, because the
                    // character after n is b and not a dash.
                    when {
                        string.startsWith("admob-n-") -> {
                            // Native entries go to Logger2.addNativeSource. The stripped id is
                            // wrapped in MapRef with 3, and the full string is passed as well.
                            Logger2.addNativeSource(layoutId, MapRef(string.replace("admob-n-", ""), 3), string, parameters)
                        }
                        string.startsWith("admob-nb-") -> {
                            // replace removes every occurrence of the prefix text, not only the
                            // leading one. For example, admob-nb-abc gives abc.
                            val mapCountryCode = string.replace("admob-nb-", "")
                            // An entry that is only the prefix leaves an empty id and is skipped.
                            if (!TextUtils.isEmpty(mapCountryCode)) {
                                val adPriceSum = AdSlotParams(mapCountryCode)
                                val layoutIdAp = parameters.layoutId
                                // A layout id of 0 is not stored. The ad choices position is
                                // stored on every native banner.
                                if (layoutIdAp != 0) {
                                    (adPriceSum.extras as Bundle).putInt("layout_id", layoutIdAp)
                                }
                                (adPriceSum.extras as Bundle).putInt("ad_choices_position", 1)
                                // Each source keeps the original prefixed string alongside its
                                // params.
                                layoutId.add(AdSource(AdOrderSender.NATIVE_BANNER, string, adPriceSum))
                            }
                        }
                        string.startsWith("admob-b-") -> {
                            val barrierPointValue = string.replace("admob-b-", "")
                            if (!TextUtils.isEmpty(barrierPointValue)) {
                                val bannerParams = AdSlotParams(barrierPointValue)
                                layoutId.add(AdSource(AdOrderSender.BANNER, string, bannerParams))
                            }
                        }
                        string.startsWith("admob-i-") -> {
                            val newKey = string.replace("admob-i-", "")
                            if (!TextUtils.isEmpty(newKey)) {
                                val interstitialParams = AdSlotParams(newKey)
                                // The position key is added only when data is not null.
                                if (data != null) {
                                    (interstitialParams.extras as Bundle).putString("ad_position_key", data.positionKey)
                                }
                                layoutId.add(AdSource(AdOrderSender.INTERSTITIAL, string, interstitialParams))
                            }
                        }
                        string.startsWith("admob-v-") -> {
                            val subscriptionDays = string.replace("admob-v-", "")
                            if (!TextUtils.isEmpty(subscriptionDays)) {
                                val videoParams = AdSlotParams(subscriptionDays)
                                layoutId.add(AdSource(AdOrderSender.VIDEO, string, videoParams))
                            }
                        }
                        string.startsWith("admob-o-") -> {
                            val titleString = string.replace("admob-o-", "")
                            if (!TextUtils.isEmpty(titleString)) {
                                val otherParams = AdSlotParams(titleString)
                                layoutId.add(AdSource(AdOrderSender.OTHER, string, otherParams))
                            }
                        }
                        string.startsWith("am1-n-") -> {
                            // Works like the admob native branch, except that the id first passes
                            // through prependPrefix.
                            Logger2.addNativeSource(layoutId, MapRef(AppUtils.prependPrefix(string.replace("am1-n-", "")), 3), string, parameters)
                        }
                        string.startsWith("am1-nb-") -> {
                            // Emptiness is checked after prependPrefix. Whether an entry that is
                            // only the prefix gets skipped therefore depends on what prependPrefix
                            // returns.
                            val adSlot = AppUtils.prependPrefix(string.replace("am1-nb-", ""))
                            if (!TextUtils.isEmpty(adSlot)) {
                                val abPriceSum = AdSlotParams(adSlot)
                                val layoutIdAp2 = parameters.layoutId
                                if (layoutIdAp2 != 0) {
                                    (abPriceSum.extras as Bundle).putInt("layout_id", layoutIdAp2)
                                }
                                (abPriceSum.extras as Bundle).putInt("ad_choices_position", 1)
                                layoutId.add(AdSource(AdOrderSender.NATIVE_BANNER, string, abPriceSum))
                            }
                        }
                        string.startsWith("am1-b-") -> {
                            val pay_text = AppUtils.prependPrefix(string.replace("am1-b-", ""))
                            if (!TextUtils.isEmpty(pay_text)) {
                                val bannerParams = AdSlotParams(pay_text)
                                layoutId.add(AdSource(AdOrderSender.BANNER, string, bannerParams))
                            }
                        }
                        string.startsWith("am1-i-") -> {
                            val id = AppUtils.prependPrefix(string.replace("am1-i-", ""))
                            if (!TextUtils.isEmpty(id)) {
                                val p = AdSlotParams(id)
                                if (data != null) {
                                    (p.extras as Bundle).putString("ad_position_key", data.positionKey)
                                }
                                layoutId.add(AdSource(AdOrderSender.INTERSTITIAL, string, p))
                            }
                        }
                        string.startsWith("am1-v-") -> {
                            val id2 = AppUtils.prependPrefix(string.replace("am1-v-", ""))
                            if (!TextUtils.isEmpty(id2)) {
                                val videoParams = AdSlotParams(id2)
                                layoutId.add(AdSource(AdOrderSender.VIDEO, string, videoParams))
                            }
                        }
                        string.startsWith("am1-o-") -> {
                            val pId = AppUtils.prependPrefix(string.replace("am1-o-", ""))
                            if (!TextUtils.isEmpty(pId)) {
                                val otherParams = AdSlotParams(pId)
                                layoutId.add(AdSource(AdOrderSender.OTHER, string, otherParams))
                            }
                        }
                    }
                }
            }
        } catch (e: JSONException) {
            // Parsing stops at the first JSON error. Sources appended before the error stay in the
            // list.
            e.printStackTrace()
        }
    }
}
