/*
 * Packs a kind selector and up to four untyped values into one Runnable. That Runnable either
 * loads a banner or app-open ad, sends a message over a host channel, or forwards its values to
 * v6_2.a. Each secondary constructor fixes how its arguments map onto owner, payload, flag and
 * extra, and run() casts them back by position. Kind 2 selects the banner path, and any kind other
 * than 0, 1 and 2 selects the app-open path. In both ad paths, a false flag means no request is
 * made; the listener gets a LoadError instead.
 */
package app.dispatch3

import adapters.AppOpenAdapter
import adapters.AppOpenLoadCallback
import adapters.BannerAdListener
import adapters.BannerAdapter

import adbase.AdAdapter

import adlisteners.BannerCallbacks
import adlisteners.OpenAdCallbacks

import adlog.AdLog

import android.app.Activity
import android.util.Log

import bridge.EventApi

import channels.HostChannel

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.google.android.gms.ads.appopen.AppOpenAd
import com.inmobi.media.ec_2
import com.inmobi.media.v6_2
import com.obrobex.admob.AdmobConfig

import common.BuilderUtils

import crash.CrashReporter

import devices.DeviceChecks

import errors.LoadError

import functions.Callback

import lists.ArgLists

import replies.ReplyHandler

import app.core2.AppHelper as TextResolver

import text.StringConcat

/**
 * Runs one of several ad or channel actions, chosen by [kind].
 */
class AdLoadTask private constructor(
    val kind: Int,
    val owner: Any?,
    val payload: Any?,
    val flag: Boolean,
    val extra: Any?,
) : Runnable {

    /**
     * Kind 1 uses this mapping: owner is the EventApi, payload is the message string, and extra is
     * the reply Callback.
     */
    constructor(api: EventApi, payload: String, flag: Boolean, callback: Callback) :
        this(1, api, payload, flag, callback)

    /**
     * Kind 0 takes payload as its last argument, unlike the primary constructor's order.
     */
    constructor(owner: ec_2, flag: Boolean, extra: v6_2, payload: String) :
        this(0, owner, payload, flag, extra)

    /**
     * The adapter becomes owner, the listener becomes payload and the activity becomes extra. Kind
     * must be 2 for a BannerAdapter, or a value other than 0, 1 and 2 for an AppOpenAdapter;
     * otherwise the cast in run fails.
     */
    constructor(flag: Boolean, adapter: AdAdapter, activity: Activity, listener: AdAdapter.Listener?, kind: Int) :
        this(kind, adapter, listener, flag, activity)

    override fun run() {
        when (kind) {
            0 -> v6_2.a(owner as ec_2, flag, extra as v6_2, payload as String)
            1 -> {
                val messenger = (owner as EventApi).messenger
                val s = TextResolver.decodeString("", "")
                // Builds a channel over the API's messenger using EventApi's codec, then sends
                // payload and flag as one argument list. The reply goes to a ReplyHandler that
                // wraps the callback.
                val channel = HostChannel<Any?>(messenger, s, EventApi.codec, null)
                val args = ArgLists.of(payload as String, flag)
                val callback = extra as Callback
                channel.send(args, ReplyHandler(callback, 16))
            }
            2 -> {
                val adapter = owner as BannerAdapter
                val activity = extra as Activity
                if (flag) {
                    val config = adapter.adConfig
                    // A missing adConfig raises the same exception Kotlin throws for an unset
                    // lateinit property, instead of skipping the load.
                    if (config != null) {
                        val tag = adapter.tag
                        val applicationContext = activity.getApplicationContext()
                        try {
                            // The view is built with the application context, while the activity
                            // is still used for sizing and for the listener.
                            val adManagerAdView = AdManagerAdView(applicationContext)
                            adapter.adView = adManagerAdView
                            adManagerAdView.setAdSizes(adapter.getAdSize(activity))
                            // config.first is cast to String without a check. A non-String value
                            // throws inside the try and is reported as a load failure.
                            val adUnitId = config.first as String
                            if (AdLog.enabled) {
                                Log.e("ad_log", "$tag:id $adUnitId")
                            }
                            adapter.adUnitId = adUnitId
                            val baseAdView = adapter.adView
                            if (baseAdView != null) {
                                baseAdView.setAdUnitId(adUnitId)
                            }
                            val builder = AdManagerAdRequest.Builder()
                            // setDebugMode(false) runs only when the context is neither debug nor
                            // a tester device; otherwise the debug setting is left as it was.
                            if (!AdLog.isDebug(applicationContext) && !DeviceChecks.isTester(applicationContext)) {
                                AdmobConfig.setDebugMode(false)
                            }
                            // adView is read again before each use, and each call is skipped if
                            // the view is null.
                            val baseAdView2 = adapter.adView
                            if (baseAdView2 != null) {
                                baseAdView2.loadAd(builder.build())
                            }
                            val baseAdView3 = adapter.adView
                            if (baseAdView3 != null) {
                                baseAdView3.setAdListener(BannerAdListener(adapter, activity, applicationContext))
                            }
                        } catch (e: Throwable) {
                            // If listener is null, an UninitializedPropertyAccessException
                            // propagates, and neither onLoadFailed nor the crash report runs.
                            val listener = adapter.listener
                            if (listener == null) {
                                throw UninitializedPropertyAccessException("lateinit property listener has not been initialized")
                            }
                            val s = StringConcat.concat(tag, ":load exception, please check log")
                            // Every LoadError built in this class uses code 4.
                            listener.onLoadFailed(applicationContext, LoadError(s, 4))
                            CrashReporter.getInstance()
                            CrashReporter.report(e)
                        }
                    } else {
                        throw UninitializedPropertyAccessException("lateinit property adConfig has not been initialized")
                    }
                } else {
                    // A null listener here skips the failure report, whereas the app-open branch
                    // casts payload to a non-null listener.
                    val listener = payload as BannerCallbacks.Listener?
                    if (listener != null) {
                        val s = BuilderUtils.append(StringBuilder(), adapter.tag, ":Admob has not been inited or is initing")
                        listener.onLoadFailed(activity, LoadError(s, 4))
                    }
                }
            }
            else -> {
                val adapter = owner as AppOpenAdapter
                val context = extra as Activity
                if (flag) {
                    val config = adapter.adConfig
                    if (config != null) {
                        val tag = adapter.tag
                        val applicationContext2 = context.getApplicationContext()
                        // AdmobConfig.init runs before the request is built, and only when the
                        // adapter sets needsInit.
                        if (adapter.needsInit) {
                            AdmobConfig.init()
                        }
                        try {
                            val adUnitId = config.first as String
                            if (AdLog.enabled) {
                                Log.e("ad_log", "$tag:id $adUnitId")
                            }
                            adapter.adUnitId = adUnitId
                            val builder2 = AdRequest.Builder()
                            // The load callback is stored on the adapter first, so the later !!
                            // read is non-null when AppOpenAd.load receives it.
                            adapter.loadCallback = AppOpenLoadCallback(adapter, applicationContext2)
                            // Debug mode is true when either AdLog.isDebug or
                            // DeviceChecks.isTester returns true. For example, a non-debug context
                            // on a tester device gives true. The same value is kept on the adapter
                            // and passed to AdmobConfig.
                            val debugMode = AdLog.isDebug(applicationContext2) || DeviceChecks.isTester(applicationContext2)
                            adapter.isDebugMode = debugMode
                            AdmobConfig.setDebugMode(debugMode)
                            val id = adapter.adUnitId
                            val adRequest2 = builder2.build()
                            val onAppOpenAdLoadCallback = adapter.loadCallback!!
                            // AppOpenAd.load returns at once, and its result arrives later through
                            // the stored AppOpenLoadCallback.
                            AppOpenAd.load(applicationContext2, id, adRequest2, onAppOpenAdLoadCallback)
                        } catch (e2: Throwable) {
                            // As in the banner branch, a null listener throws here, and the
                            // original error is then not reported.
                            val listener = adapter.listener
                            if (listener == null) {
                                throw UninitializedPropertyAccessException("lateinit property listener has not been initialized")
                            }
                            val s2 = StringConcat.concat(tag, ":load exception, please check log")
                            listener.onLoadFailed(applicationContext2, LoadError(s2, 4))
                            CrashReporter.getInstance()
                            CrashReporter.report(e2)
                        }
                    } else {
                        throw UninitializedPropertyAccessException("lateinit property adConfig has not been initialized")
                    }
                } else {
                    // payload is cast to a non-null listener, so a null listener throws here
                    // rather than being skipped.
                    val s2 = BuilderUtils.append(StringBuilder(), adapter.tag, ":Admob has not been inited or is initing")
                    val c2 = LoadError(s2, 4)
                    (payload as OpenAdCallbacks.Listener).onLoadFailed(context, c2)
                }
            }
        }
    }
}
