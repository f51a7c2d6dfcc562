/*
 * Starts a Flutter engine for the application, restores and refreshes install-referrer state, and
 * connects Dart to native code through a set of message channels. start() must run first: it sets
 * app, flutterEngine, channel and callback, and until then sendEvent and queryFlag do nothing,
 * while the MethodCallHandler methods return false, an empty result or the fallback value.
 * Dart-bound traffic goes through BridgeChannel; calls from Dart reach MethodCallHandler, which
 * checks and shows ads, resolves string values through the ConfigResolver, and forwards analytics
 * to Firebase. logEvent records every property it sets in sentValues, and that record lets it skip
 * one reserved key once it holds a reserved value.
 */
package app.bridge

import adconfig.AdError
import adconfig.BannerSettings
import app.ref.FloatValue
import app.ref.MapRef
import app.ref.BoolRef
import app.ref.LongRef
import loader.AdLoader
import ads.request.AdRequestList
import ads.sources.AdSourceFactory.buildBannerSources
import all.documentreader.filereader.office.viewer.ProApplication
import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.ad.AdCallback
import all.documentreader.filereader.office.viewer.ad.AdManager
import all.documentreader.filereader.office.viewer.ad.AdManagerRegistry
import all.documentreader.filereader.office.viewer.pages.SplashActivity
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Trace
import android.telephony.TelephonyManager
import android.util.Log
import app.base.CallbackDispatcher
import R.LazyInitAction
import channels.MessageChannel
import com.android.installreferrer.api.InstallReferrerClient
import com.google.firebase.analytics.FirebaseAnalytics
import concurrency.ScopeFactory
import app.settings.RemoteConfig
import app.core2.AppHelper
import events.EventLog
import dispatch.EventDispatcher
import app.callbacks2.MultiDispatcher
import app.callbacks2.RequestDispatcher
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugin.platform.PlatformViewsController
import executor.FlutterEnvironment
import handlers.ReplyHandler
import app.splash.ActivityExclusions
import io.flutter.embedding.engine.FlutterEngine
import logging.AdLog
import mathutil.MathUtils
import org.json.JSONObject
import app.referrer.AppLinkInitCoroutine
import referrer.InstallReferrerConnection
import app.referrer.InstallReferrerListener
import app.referrer.InstallReferrerTask
import app.referrer.ReferrerManager
import app.referrer.ReferrerParams
import results.ResultForwarder
import tasks.DispatchCallback
import tasks.OtherProcessHelper
import java.lang.Thread
import app.trace.TraceSection
import app.lifecycle.ActivityTracker
import trackers.TrackListActivity
import java.util.Objects

/**
 * Central bridge between the Android layer, Firebase, and the Flutter engine.
 * Singleton that owns the engine lifecycle and routes message-channel calls.
 */
object NativeBridge {

    /**
     * Set once by start(), after the Dart entrypoint has been launched; the message channels are
     * registered through this reference.
     */
    var flutterEngine: FlutterEngine? = null
    /**
     * Null until start() wires it; sendEvent and queryFlag do nothing while it is null.
     */
    var channel: BridgeChannel? = null
    /**
     * Resolves string values for fetchValue; isEnabled and activate return early while it is null,
     * and trackJsonFlags writes a log line per property in that case.
     */
    var callback: ActivityExclusions.ConfigResolver? = null
    /**
     * Assigned at the very start of start(), so it is available to the referrer logic run during
     * startup.
     */
    var app: ProApplication? = null

    // Returned for keys the callback leaves unresolved.
    val fallback: String = AppHelper.decodeString("", "")

    /** Last value passed to [logEvent] for each key. */
    val sentValues = mutableMapOf<String, String>()
    val pendingEvents = mutableMapOf<String, String>()

    // ── Lifecycle ──────────────────────────────────────────────────────────────

    /**
     * Initializes the native bridge: starts Flutter engine, wires callbacks,
     * sets up install referrer tracking, and registers activity lifecycle hooks.
     */
    @JvmStatic
    fun start(
        application: ProApplication,
        args: List<String>,
        installTag: String,
        callback: ActivityExclusions.ConfigResolver,
    ) {
        // Stored before any referrer work, because the branch below decides its path based on
        // whether this tag is empty.
        ReferrerManager.installTag = installTag
        app = application

        // Spin up the Flutter engine
        val pm = PlatformViewsController()
        // The engine is created before referrer setup, but its Dart code only runs after referrer
        // state has been restored and the tracker replaced.
        val engine = FlutterEngine(application, null, pm, true, false)
        val entrypoint = DartExecutor.DartEntrypoint(
            FlutterEnvironment.getInstance().dispatcher.appInfo.appBundlePath as String,
            AppHelper.decodeString("", ""),
        )

        // Initialize install referrer tracking
        try {
            val ctx = application.applicationContext
            ReferrerManager.application = ctx as Application
            // Restores the previously persisted source, referrer and meta-referrer; a missing
            // source reads as -1 and missing strings read as empty.
            val prefs = ReferrerManager.getPrefs(ctx)

            ReferrerManager.source = prefs.getInt(AppHelper.decodeString("", ""), -1)
            ReferrerManager.referrer = prefs.getString(AppHelper.decodeString("", ""), "") ?: ""
            ReferrerManager.metaReferrer = prefs.getString(AppHelper.decodeString("", ""), "") ?: ""
            // Seed the ReferrerParams cache from whatever we already have on disk
            ReferrerParams.putReferrer(ReferrerManager.referrer, ReferrerManager.metaReferrer)
            ReferrerManager.initialize(ctx)

            // A stored source together with a non-empty referrer means a previous result exists.
            // In that case only a connection that carries the tracker and tag is opened. Otherwise
            // the fresh-install path below runs.
            if (ReferrerManager.source != -1 && ReferrerManager.referrer.isNotEmpty()) {
                // This reads the tracker held before this call; the assignment further down
                // replaces it only after the connection has been started.
                val tracker = ReferrerParams.tracker
                val tag = ReferrerManager.installTag
                InstallReferrerClient.newBuilder(ctx).build().apply {
                    startConnection(InstallReferrerConnection(this, tracker, tag, ctx))
                }
            } else {
                // Only with a non-empty install tag: re-log a cached tag to analytics, start
                // InstallReferrerTask on its own thread, and launch AppLinkInitCoroutine in a
                // ScopeFactory scope.
                if (ReferrerManager.installTag.isNotEmpty()) {
                    try {
                        val cachedTag = ReferrerManager.getPrefs(ctx)
                            .getString(AppHelper.decodeString("", ""), "") ?: ""
                        if (cachedTag.isNotEmpty()) {
                            logEvent(ctx, AppHelper.decodeString("", ""), cachedTag)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // Runs on a plain new thread, so the task does not hold up start() on the
                    // calling thread.
                    Thread(
                        InstallReferrerTask(ctx, 0),
                    ).start()
                    AppHelper.startCoroutine(
                        ScopeFactory.scope(),
                        null,
                        AppLinkInitCoroutine(ctx, null),
                        3,
                    )
                }
                // Opened on the fresh-install path whether or not the tag branch above ran.
                InstallReferrerClient.newBuilder(ctx).build().apply {
                    startConnection(InstallReferrerListener(this, ctx))
                }
            }
        } catch (e: Exception) {
            // Any referrer failure is printed and swallowed, so the engine still starts and the
            // channels are still registered.
            e.printStackTrace()
        }
        // Replaced unconditionally, after either connection branch has captured the previous
        // value.
        ReferrerParams.tracker = TrackListActivity(3)

        // Prepare engine args: merge caller args with the app signature hash
        val engineArgs = args.toMutableList()
        // The signature hash is appended as the last engine argument, after the caller's
        // arguments. When no signature is found, a fixed AppHelper string takes its place.
        engineArgs.add(
            getAppSignatureHash(application) ?: AppHelper.decodeString("", ""),
        )

        // Run the Dart entrypoint unless the executor is already running
        val dartExecutor = engine.dartExecutor
        // Running an entrypoint twice on the same executor is refused, so this only logs a warning
        // and keeps going.
        if (dartExecutor.isExecutingDart) {
            Log.w("DartExecutor", "Attempted to run a DartExecutor that is already running.")
        } else {
            Trace.beginSection(TraceSection.truncate(""))
            try {
                Objects.toString(entrypoint)
                dartExecutor.executeDartEntrypoint(entrypoint, engineArgs)
            } catch (e: Throwable) {
                // Closes the trace section before rethrowing, so a failed launch does not leave it
                // open; a failure while closing is attached to the original exception.
                try {
                    Trace.endSection()
                } catch (suppressed: Throwable) {
                    e.addSuppressed(suppressed)
                }
                throw e
            }
            Trace.endSection()
        }

        // Store references
        flutterEngine = engine
        this.callback = callback

        // Set up the bridge channel
        AppHelper.decodeString("", "")
        // The channel wraps the same executor the entrypoint runs on, and the lifecycle callbacks
        // get this same instance, so activity events and sendEvent share it.
        val bridgeChannel = BridgeChannel(engine.dartExecutor)
        channel = bridgeChannel
        application.registerActivityLifecycleCallbacks(BridgeLifecycleCallbacks(bridgeChannel))

        // Register the message channel handlers
        flutterEngine?.dartExecutor?.let { executor ->
            MessageChannel<Any?>(
                executor,
                AppHelper.decodeString("", ""),
                RegionProvider.codec,
                null,
            ).setHandler(ReplyHandler(4))

            // Twelve channels are registered in total: six use RegionProvider.codec, four use
            // ImageViewWrapper.codec and two use BaseDialog.codec. Each channel gets its own
            // handler instance built with a numeric selector.
            MessageChannel<Any?>(
                executor,
                AppHelper.decodeString("", ""),
                RegionProvider.codec,
                null,
            ).setHandler(CallbackDispatcher(1))

            MessageChannel<Any?>(
                executor,
                AppHelper.decodeString("", ""),
                RegionProvider.codec,
                null,
            ).setHandler(EventDispatcher(4))

            MessageChannel<Any?>(
                executor,
                AppHelper.decodeString("", ""),
                RegionProvider.codec,
                null,
            ).setHandler(RequestDispatcher(5))

            MessageChannel<Any?>(
                executor,
                AppHelper.decodeString("", ""),
                RegionProvider.codec,
                null,
            ).setHandler(MultiDispatcher(7))

            MessageChannel<Any?>(
                executor,
                AppHelper.decodeString("", ""),
                RegionProvider.codec,
                null,
            ).setHandler(ReplyHandler(5))

            // From here the ImageViewWrapper codec is used, so messages on these four channels are
            // encoded differently from the six above.
            MessageChannel<Any?>(
                executor,
                AppHelper.decodeString("", ""),
                ImageViewWrapper.codec,
                null,
            ).setHandler(ReplyHandler(6))

            MessageChannel<Any?>(
                executor,
                AppHelper.decodeString("", ""),
                ImageViewWrapper.codec,
                null,
            ).setHandler(CallbackDispatcher(2))

            MessageChannel<Any?>(
                executor,
                AppHelper.decodeString("", ""),
                ImageViewWrapper.codec,
                null,
            ).setHandler(EventDispatcher(6))

            MessageChannel<Any?>(
                executor,
                AppHelper.decodeString("", ""),
                ImageViewWrapper.codec,
                null,
            ).setHandler(RequestDispatcher(7))

            // The last two channels use the BaseDialog codec with EventDispatcher and
            // RequestDispatcher handlers.
            MessageChannel<Any?>(
                executor,
                AppHelper.decodeString("", ""),
                BaseDialog.codec,
                null,
            ).setHandler(EventDispatcher(5))

            MessageChannel<Any?>(
                executor,
                AppHelper.decodeString("", ""),
                BaseDialog.codec,
                null,
            ).setHandler(RequestDispatcher(6))
        }
    }

    /**
     * Hash code of the first signing certificate, or null if there is none.
     */
    private fun getAppSignatureHash(context: Context): String? {
        try {
            // Flag 64 asks for the package's signing info, which is then read from the signatures
            // array; that array may be null.
            val signatures = context.packageManager
                .getPackageInfo(context.packageName, 64).signatures
            if (signatures != null) {
                for (signature in signatures) {
                    // Returns inside the loop, so only the first certificate's hashCode is used.
                    // An empty array falls through to null.
                    return signature.hashCode().toString()
                }
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        // Also reached when the package lookup throws NameNotFoundException; start() then
        // substitutes its own string.
        return null
    }

    // ── Event sending ──────────────────────────────────────────────────────────

    /**
     * Sends a named event with optional text to Dart on the main thread.
     */
    @JvmStatic
    fun sendEvent(type: String, text: String?) {
        // Before start() the channel is null and the event is silently dropped.
        channel?.let {
            try {
                // Posting to the channel's handler moves the send onto that handler's thread, so
                // callers may call this from any thread.
                it.handler.post(OtherProcessHelper(10, it, type, text))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Asks Dart for a boolean flag; reports false if the request cannot be sent.
     */
    @JvmStatic
    fun queryFlag(onResult: ((Boolean) -> Unit)?) {
        try {
            // If the channel is null, nothing is sent and onResult is never called. The false
            // reply below covers only a thrown exception.
            channel?.invokeWithResult(AppHelper.decodeString("", ""), ResultForwarder(onResult, 12))
        } catch (e: Exception) {
            e.printStackTrace()
            onResult?.invoke(false)
        }
    }

    // ── Analytics ──────────────────────────────────────────────────────────────

    /**
     * Sends a key-value pair to Firebase Analytics; skips the reserved key
     * once it already holds the reserved value.
     */
    @JvmStatic
    fun logEvent(context: Context, key: String, value: String) {
        try {
            val fallbackKey = AppHelper.decodeString("", "")
            // The skip applies only when all three hold: the key is the reserved key, it was
            // logged before, and its recorded value equals the reserved value. Any other key, or a
            // first call, continues.
            if (key == fallbackKey &&
                sentValues.containsKey(fallbackKey) &&
                sentValues[fallbackKey] == AppHelper.decodeString("", "")
            ) {
                return
            }
            // Recorded before the Firebase call, so the entry persists even if setUserProperty
            // then throws.
            sentValues[key] = value
            FirebaseAnalytics.getInstance(context).setUserProperty(key, value)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // ── Method call handler ────────────────────────────────────────────────────

    object MethodCallHandler : RegionProvider {

        /**
         * If the JSON flag is set, passes every other string entry to [logEvent].
         * Returns the flag, or false on error.
         */
        private fun trackJsonFlags(context: Application, json: JSONObject): Boolean {
            try {
                // The flag key is itself excluded from the loop, so the flag is never forwarded as
                // a user property.
                val flagKey = AppHelper.decodeString("", "")
                val suppress = json.optBoolean(flagKey)
                if (suppress) {
                    // Example: {flag: true, a: "x", n: 3} logs a="x" and skips n because it is not
                    // a String; the method then returns true.
                    for (key in json.keys()) {
                        if (key != flagKey) {
                            val raw = json.opt(key)
                            if (raw != null && raw is String) {
                                logEvent(context, key, raw)
                                // With no resolver configured, each forwarded pair is also written
                                // to the error log as key=value.
                                if (callback == null) {
                                    Log.e(AppHelper.decodeString("", ""), "$key=$raw")
                                }
                            }
                        }
                    }
                }
                // A true result tells trackEvent the payload was consumed as user properties and
                // no event should be logged.
                return suppress
            } catch (e: Exception) {
                e.printStackTrace()
                // A failure reports false, so trackEvent goes on to treat the payload as an event.
                return false
            }
        }

        /**
         * Returns whether the ad for the given screen slot is loaded and ready.
         */
        override fun isEnabled(screenName: String): Boolean {
            // Both the application and the resolver must be set; either missing makes every slot
            // report not ready.
            val ctx = app?.applicationContext ?: return false
            if (callback == null) return false
            AppHelper.decodeString("", "")
            AppHelper.decodeString("", "")
            // Every query is logged with the screen name appended, including names that match no
            // slot.
            EventLog.logEvent(AppHelper.decodeString("", "") + screenName)
            // Two reserved names map to two different ad managers, checked in order; any other
            // name is never ready.
            return when {
                screenName == AppHelper.decodeString("", "") -> {
                    AdManagerRegistry.getInstance(ctx).isReady(ctx)
                }

                screenName == AppHelper.decodeString("", "") -> {
                    AdManager.factory.getInstance().isReady(ctx)
                }

                else -> false
            }
        }

        /**
         * Requests the specified ad to be shown/refreshed for the given screen.
         */
        override fun activate(screenName: String) {
            if (app == null || callback == null) return
            AppHelper.decodeString("", "")
            AppHelper.decodeString("", "")
            EventLog.logEvent(AppHelper.decodeString("", "") + screenName)
            when (screenName) {
                AppHelper.decodeString("", "") -> {
                    val activity = ActivityTracker.currentActivity
                    val splash = activity as? SplashActivity
                    // On the first reserved slot, an ad is shown only from a SplashActivity using
                    // the first-ad flow. When showAd returns nonzero, Dart is notified through
                    // LazyInitAction. A zero return sends nothing.
                    if (splash != null && splash.useFirstAdFlow) {
                        val shown = AdManagerRegistry
                            .getInstance(splash)
                            .showAd(splash)
                        if (shown != 0) {
                            channel?.dispatch(screenName, false, LazyInitAction(7))
                        }
                    } else {
                        // When the current activity is not such a splash screen, Dart is notified
                        // right away with a different callback and no ad is shown.
                        channel?.dispatch(screenName, false, DispatchCallback(6))
                    }
                }

                AppHelper.decodeString("", "") -> {
                    val mgr = AdManager.factory.getInstance()
                    val activity = ActivityTracker.currentActivity
                    // Without a foreground activity, the second slot does nothing at all.
                    if (activity == null) return
                    when {
                        // If AdManager says not to show an ad, the branch only logs it. A manager
                        // that is already ready or already loading matches neither branch, so
                        // nothing happens.
                        !AdManager.shouldShowAd(activity) -> {
                            AdLog.log(
                                AdManager.TAG,
                                AppHelper.decodeString("", ""),
                            )
                        }

                        !mgr.isReady(activity) && !mgr.loading -> {
                            val tag = AdManager.TAG
                            AdLog.log(
                                tag,
                                AppHelper.decodeString("", ""),
                            )
                            // loading is set before the request is built, so repeated activate
                            // calls during the load match no branch instead of starting a second
                            // load.
                            mgr.activity = activity
                            mgr.loading = true
                            // AdCallback receives the manager, presumably to report load results
                            // against it; the request collects the banner sources built below.
                            val request = AdRequestList(AdCallback(mgr))

                            // Ad width: 90% of the screen width, at most 300dp
                            val adWidth =
                                MathUtils.fitWidth(
                                    activity.resources.displayMetrics.widthPixels * 0.9f,
                                    (300.0f * activity.resources.displayMetrics.density + 0.5).toInt(),
                                )

                            // Example of the width inputs: on a 1080 px wide screen at density 3,
                            // fitWidth receives 972.0 (90% of the width) and 900 (300 × 3 + 0.5,
                            // truncated).
                            val layoutRes =
                                if (AdManager.isNotDebugBlocked(activity)) {
                                    2131493094
                                } else {
                                    2131493093
                                }

                            // Passed as a non-null tag only when RemoteConfig already has an
                            // instance.
                            val referrerTag: String? = if (RemoteConfig.instance != null) "" else null

                            // Each source gets the activity, the chosen layout, the computed width
                            // and a fixed set of ad configuration values.
                            val sources =
                                buildBannerSources(
                                    activity,
                                    layoutRes,
                                    referrerTag,
                                    AdError("R_N_Language03", 5),
                                    FloatValue(adWidth),
                                    MapRef("", 3),
                                    MapRef("", 3),
                                    MapRef("", 3),
                                    LongRef("/YOUR_NETWORK_CODE/YOUR_AD_UNIT", 3),
                                    BannerSettings("", 3),
                                    AdError("", 0),
                                    BoolRef("", 3),
                                )
                            AppHelper.decodeString("", "")
                            request.addAll(sources)

                            // The loader is stored on the manager before load runs, so the manager
                            // keeps a reference to the loader while the load is in progress.
                            AdLoader().also { mgr.adLoader = it }.load(activity, request)
                            AdLog.log(
                                tag,
                                AppHelper.decodeString("", "") + request,
                            )
                        }
                    }
                }
            }
        }

        /**
         * Resolves the value for the given key.
         * Two reserved keys return a device summary and the ReferrerParams payload;
         * keys containing the separator are split and each part is resolved.
         */
        override fun fetchValue(key: String): String {
            try {
                return when {
                    AppHelper.decodeString("", "") == key -> {
                        // Builds a ten-field summary in a fixed order. Fields are identified only
                        // by their position in the joined string, so inserting or reordering
                        // entries shifts every later field. If app is null, the list stays empty
                        // and the joined result is empty.
                        val parts = ArrayList<String>()
                        app?.let { ctx ->
                            parts.add(if (callback != null) "true" else AppHelper.decodeString("", ""))
                            parts.add(ReferrerParams.isEmulator().toString())
                            var hasSim = false
                            try {
                                val telephony = (
                                    ctx.getSystemService(AppHelper.decodeString("", ""))
                                        as TelephonyManager
                                ).simState
                                // SIM states 0 and 1 count as no SIM, and on API 26 and up state 6
                                // does too; any other state counts as present. If the service
                                // lookup throws, the field stays false.
                                hasSim = if (Build.VERSION.SDK_INT >= 26) {
                                    telephony != 1 && telephony != 0 && telephony != 6
                                } else {
                                    telephony != 1 && telephony != 0
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            parts.add(hasSim.toString())
                            parts.add(AppHelper.decodeString("", ""))
                            // The value of the integer resource R.integer.na.
                            parts.add(ctx.resources.getInteger(R.integer.na).toString())
                            parts.add(
                                ReferrerManager.resolveSource()
                                    .toString(),
                            )
                            // An empty SIM country is replaced with a fixed AppHelper string, so
                            // the field is never blank.
                            val simCountry = ReferrerParams.getSimCountry(ctx).takeIf { it.isNotEmpty() }
                                ?: AppHelper.decodeString("", "")
                            parts.add(simCountry)
                            // The resolver's answer, or null without a resolver, is passed to
                            // getCountryCode; an empty result is replaced like the SIM country.
                            val networkCountry = ReferrerParams.getCountryCode(
                                ctx,
                                callback?.let { cb ->
                                    cb.resolve(ctx, AppHelper.decodeString("", ""))
                                },
                            ).takeIf { it.isNotEmpty() } ?: AppHelper.decodeString("", "")
                            parts.add(networkCountry)
                            // Reports only whether an install tag was supplied to start(), never
                            // the tag itself.
                            parts.add(
                                if (ReferrerManager.installTag.isNotEmpty()) {
                                    AppHelper.decodeString("", "")
                                } else {
                                    AppHelper.decodeString("", "")
                                },
                            )
                            parts.add(AppHelper.decodeString("", ""))
                        }
                        parts.joinToString(AppHelper.decodeString("", ""))
                    }

                    AppHelper.decodeString("", "") == key -> {
                        // Returns the ReferrerParams payload unchanged.
                        ReferrerParams.buildPayload()
                    }

                    key.contains(AppHelper.decodeString("", "")) -> {
                        // Example: with parts a and b, where a resolves to "x" and b resolves to
                        // null or empty, the result is "x", then the fallback, joined together.
                        key.split(AppHelper.decodeString("", ""))
                            .map { fieldKey ->
                                callback?.resolve(app!!, fieldKey)?.takeIf { it.isNotEmpty() }
                                    ?: fallback
                            }
                            .joinToString(AppHelper.decodeString("", ""))
                    }

                    else -> {
                        // With no resolver, or with a null or empty answer, the fallback string is
                        // returned.
                        callback?.let { cb ->
                            cb.resolve(app!!, key)?.takeIf { it.isNotEmpty() }
                        } ?: fallback
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // Any failure gives an empty result, including the app!! null check throwing when
                // a resolver is set before app.
                return ""
            }
        }

        /**
         * Logs the JSON payload as a Firebase Analytics event,
         * unless [trackJsonFlags] already handled it.
         */
        override fun trackEvent(payload: String) {
            try {
                // A payload that is not valid JSON throws in the constructor, is caught below, and
                // logs nothing.
                val ctx = app ?: return
                val json = JSONObject(payload)
                // Flagged payloads are handled as user properties only and never become an event.
                if (trackJsonFlags(ctx, json)) return
                var eventName = ""
                val params = Bundle()
                for (key in json.keys()) {
                    // Keys whose value is missing or null are skipped.
                    val raw = json.opt(key) ?: continue
                    // The reserved key names the event only when its value is a String. A
                    // non-string value under that key is treated as an ordinary parameter.
                    if (key == AppHelper.decodeString("", "") && raw is String) {
                        eventName = raw
                    } else {
                        // Only these five types are copied; nested objects, arrays and other types
                        // are dropped without notice.
                        when (raw) {
                            is String -> params.putString(key, raw)
                            is Int -> params.putInt(key, raw)
                            is Long -> params.putLong(key, raw)
                            is Double -> params.putDouble(key, raw)
                            is Boolean -> params.putBoolean(key, raw)
                        }
                    }
                }
                // A payload without a string event name logs nothing, even if it contains
                // parameters.
                if (eventName.isNotEmpty()) {
                    FirebaseAnalytics.getInstance(ctx).logEvent(eventName, params)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
