/*
 * Hands ad requests that arrive from the Flutter side to the app's native ad managers, choosing
 * one of two paths by the placement id passed in. checkReady and loadAd both compare that pid
 * against two decoded ids: the first path goes through the AdConsent singleton, and the second
 * builds a native card ad for AdManager. The second path shares state with the AdManager
 * singleton, because it sets activity, isLoading and nativeAd on it. It first checks canLoad,
 * hasAd and isLoading, then marks isLoading, and only then builds, orders and starts the request
 * list.
 */
package all.documentreader.filereader.office.viewer.ad.flutter

import app.core2.AppHelper
import a0.AdLog

import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.pages.SplashActivity
import all.documentreader.filereader.office.viewer.utils.debug.DebugTracker

import android.content.Context
import android.os.Bundle
import android.text.TextUtils

import androidx.appcompat.widget.n_2

import c.AdConsent
import c.AdManager
import c.AdManagerListener

import cd.ActivityHolder
import cd.DebugSettings
import cd.FlutterEncryptCallback

import com.google.ads.ADRequestList

import dg.AdConfigStore
import e9.AdCrypto
import g5.ViewClickUtils
import gg.AdMemory
import hg.AdRequest
import hg.AdSize
import h3.AdUnit
import ig.AdParams
import kg.AdType
import n8.AppConfig
import yf.AdEntry
import zf.NativeCardAd
import ag.NativeCardAdListener
import ag.AdErrorListener

import java.util.Random

import org.json.JSONArray
import org.json.JSONObject

import sa.AdListUtils

import vh.CoroutineUtil

import ya.AdSourceUtils

object FlutterConfig {

    init {
        AppHelper.decodeString("", "")
        AppHelper.decodeString("", "")
    }

    /**
     * The first entry packs two activity names into one string, separated by a pipe character.
     */
    val activityFilter: List<String> = listOf("SplashActivity|SelectLanActivity", AppHelper.decodeString("", ""))

    /**
     * isEnabled always returns true, so every method below stays active.
     */
    val callFlutterEncrypt = object : FlutterEncryptCallback {
        override fun isEnabled(): Boolean {
            return true
        }

        // Reads the value from AdConfigStore, passing backupSrc as the fallback source.
        override fun encryptValue(context: Context, value: String): String {
            val backupSrc: String? = ""
            return AdConfigStore.getValue(value, backupSrc)
        }

        // Each known pid asks its own singleton whether an ad is ready, and any other pid gets
        // false.
        override fun checkReady(context: Context, pid: String): Boolean {
            AppHelper.decodeString("", "")
            AppHelper.decodeString("", "")
            ViewClickUtils.log(AppHelper.decodeString("", "") + pid)
            return if (pid == AppHelper.decodeString("", "")) {
                AdConsent.getInstance(context).hasAd(context)
            } else if (pid == AppHelper.decodeString("", "")) {
                AdManager.getInstance().hasAd(context)
            } else false
        }

        override fun loadAd(context: Context, pid: String) {
            AppHelper.decodeString("", "")
            AppHelper.decodeString("", "")
            ViewClickUtils.log(AppHelper.decodeString("", "") + pid)
            if (pid == AppHelper.decodeString("", "")) {
                // This is null when the current activity is not a SplashActivity, and control then
                // falls through to the Flutter message below.
                val activity = ActivityHolder.current as? SplashActivity
                if (activity != null) {
                    // True when the splash intent's action matches either of two decoded actions;
                    // such launches skip the native show.
                    val openedByAction = activity.intent?.action == AppHelper.decodeString("", "") ||
                            activity.intent?.action == AppHelper.decodeString("", "")
                    if (!openedByAction) {
                        // the native ad is tried first, Flutter only loads when it can't be shown
                        if (!AdConsent.getInstance(context).showAd(activity)) {
                            // The message is sent only when AdConsent could not show an ad.
                            DebugSettings.api?.sendMessage(pid, false) {}
                        }
                        return
                    }
                }
                // Reached when there is no splash activity or it was opened by one of those
                // actions.
                DebugSettings.api?.sendMessage(pid, false) {}
            } else if (pid == AppHelper.decodeString("", "")) {
                val adMgr = AdManager.getInstance()
                // With no current activity the call returns without loading anything.
                val activity = ActivityHolder.current ?: return
                AppHelper.decodeString("", "")
                if (!adMgr.canLoad(activity)) {
                    AdLog.log(AdManager.TAG, AppHelper.decodeString("", ""))
                    return
                }
                // These checks prevent a second request while one ad is held or in flight.
                if (adMgr.hasAd(activity) || adMgr.isLoading) {
                    // already loaded or loading
                    return
                }
                AdLog.log(AdManager.TAG, AppHelper.decodeString("", ""))
                adMgr.activity = activity
                // isLoading is set before the list is built, so a call arriving meanwhile returns
                // at the check above.
                adMgr.isLoading = true
                // The listener wraps adMgr, and the type checks further down depend on it.
                val requestList = ADRequestList(AdManagerListener(adMgr))
                val dm = activity.resources.displayMetrics
                val minWidth = 300f
                // Example: 1080 px wide at density 3 gives 972, which is capped to 900; 480 px at
                // density 1.5 gives 432, under 450, so it stays.
                var adWidth = dm.widthPixels * 0.9f
                // adjust the size of NativeAd so that image can look better.
                // This value is used for AD image view's size constraint in the layout file.
                val expectAdWidth = (minWidth * dm.density + 0.5).toInt().toFloat()
                if (adWidth > expectAdWidth) {
                    // The size of image should be max the size of layout file.
                    adWidth = expectAdWidth
                }
                val screenDensity = activity.resources.displayMetrics.density

                // 广告样式
                val isB = try {
                    DebugTracker.instance
                    !AdSourceUtils.isRestricted(activity)
                } catch (e: Throwable) {
                    // invalid default true
                    true
                }
                val layoutId = if (isB) R.layout.layout_ad_card_select_lan_b else R.layout.layout_ad_card_select_lan

                val area = AppConfig.instance?.adArea()
                // If the config lacks this key, sceneName is replaced before the lookup below.
                var sceneName = "R_N_HomeGrid"
                val adSize = AdSize(adWidth, 0)
                // Three requests and one ad unit go into ADList, all sharing the same adParams.
                val request1 = AdRequest(activity, "", 2)
                val request2 = AdRequest(activity, "", 2)
                val request3 = AdRequest(activity, "", 2)
                val adUnit = AdUnit(activity, "/0000000000/ad_unit_id", 5)
                val adParams = AdParams()
                adParams.layoutId = layoutId
                adParams.adSize = adSize
                val ADList = ArrayList<AdEntry>()
                AdListUtils.addRequest(ADList, request1, "", adParams)
                AdListUtils.addRequest(ADList, request2, "", adParams)
                AdListUtils.addRequest(ADList, request3, "", adParams)
                CoroutineUtil.addAdUnit(ADList, adUnit, "", adParams)

                val conf: String = AdConfigStore.getConfigJson(activity, null)
                val defaultOrder: String? = null
                // The order comes from the config's scene entry when it exists; on a parse failure
                // or a missing key the fallback array below is used.
                val serverOrder: String = run {
                    if (conf != "") {
                        try {
                            val json = JSONObject(conf)
                            if (!json.has("R_N_HomeGrid")) {
                                sceneName = ""
                            }
                            if (json.has(sceneName)) {
                                // The scene value is a string that itself holds a JSON array.
                                val ids = JSONArray(json.getString(sceneName))
                                val actualIds = JSONArray()
                                for (i in 0 until ids.length()) {
                                    try {
                                        val id = ids.getString(i)
                                        if (id.contains(":")) {
                                            // "id:percent" entries are kept only with the given probability
                                            val parts = TextUtils.split(id, ":")
                                            // Example: "x:30" keeps "x" when nextInt(100)+1, which
                                            // is 1..100, is at most 30, so about 30% of the time.
                                            // A percent of 0 never keeps the id and 100 always
                                            // does. An entry whose percent does not parse throws
                                            // and is skipped by the catch below.
                                            val percent = parts[1].trim().toInt()
                                            if (Random().nextInt(100) + 1 <= percent) {
                                                actualIds.put(parts[0].trim())
                                            }
                                        } else {
                                            actualIds.put(id)
                                        }
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                }
                                // If every entry is filtered out, "[]" is still returned and used
                                // as the order.
                                return@run actualIds.toString()
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    if (!TextUtils.isEmpty(defaultOrder)) {
                        defaultOrder!!
                    } else {
                        // Builds the fallback order. One entry depends on the device locale's
                        // language, and a failure reading the locale only drops that entry.
                        val defaultIds = JSONArray()
                        defaultIds.put("")
                        defaultIds.put("")
                        try {
                            if (activity.resources.configuration.locale.language == "") {
                                defaultIds.put("")
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        defaultIds.put("")
                        defaultIds.put("")
                        defaultIds.put("")
                        defaultIds.put("")
                        defaultIds.toString()
                    }
                }

                AdSourceUtils.addPrimaryAds(AdSourceUtils.PRIMARY, activity, ADList, serverOrder, adParams, "", null, 32)
                AdSourceUtils.addSecondaryAds(AdSourceUtils.SECONDARY, activity, ADList, serverOrder, adParams, null, 16)
                // The layout id is added to the bundle only when it is non-zero.
                val layoutBundle = n_2("", 17)
                val bundleLayoutId = adParams.layoutId
                if (bundleLayoutId != 0) {
                    (layoutBundle.c as Bundle).putInt("layout_id", bundleLayoutId)
                }
                ADList.add(AdEntry(AdType.NATIVE, "", layoutBundle))
                // With no ad area, a restricted device gets an empty list before sorting. With an
                // area, the area and the server order are merged into a single order.
                if (TextUtils.isEmpty(area)) {
                    if (AdSourceUtils.isRestricted(activity)) {
                        ADList.clear()
                    }
                    AdListUtils.sortByOrder(serverOrder, ADList)
                } else {
                    AdListUtils.sortByOrder(AdCrypto.mergeOrder(area, serverOrder), ADList)
                }
                AppHelper.decodeString("", "")
                // The finished, ordered entries are copied into the request list that the ad will
                // walk through.
                requestList.addAll(ADList)

                val nativeAd = NativeCardAd(false)
                // The ad is stored on adMgr before loading, so the manager can reach it through
                // its listener callbacks.
                adMgr.nativeAd = nativeAd
                nativeAd.activity = activity
                val applicationContext = activity.applicationContext
                nativeAd.autoRefresh = true
                nativeAd.tag = ""
                if (requestList.getADListener() == null) {
                    throw IllegalArgumentException("NativeCardAD:requestList.getADListener() == null, please check.")
                }
                if (requestList.getADListener() !is NativeCardAdListener) {
                    throw IllegalArgumentException("NativeCardAD:requestList.getADListener() type error, please check.")
                }
                // index 0 starts the walk at the first entry of requestList, which nextRequest
                // then reads.
                nativeAd.index = 0
                nativeAd.listener = requestList.getADListener() as NativeCardAdListener
                nativeAd.requestList = requestList
                // On low free RAM the error goes to the listener, and the ad drops its listener
                // and activity without loading.
                if (AdMemory.getInstance().isLowMemory(applicationContext)) {
                    val error = AdUnit("Free RAM Low, can't load ads.", 2)
                    val errorListener: AdErrorListener? = nativeAd.listener
                    errorListener?.onError(error)
                    nativeAd.listener = null
                    nativeAd.activity = null
                } else {
                    nativeAd.load(nativeAd.nextRequest())
                }
                // Logs the request list after the load has started or been refused.
                AdLog.log(AdManager.TAG, AppHelper.decodeString("", "") + requestList)
            }
        }
    }
}
