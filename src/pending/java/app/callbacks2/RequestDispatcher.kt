package app.callbacks2

import app.core2.AppHelper
import android.content.Context
import android.os.Bundle
import android.util.Base64
import android.util.JsonReader
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import bridge.PrefsBridge
import bridge.ResultBridge
import bridge.SplashBridge
import cloudbridge.CloudBridgeSettings
import cloudbridge.SettingsCallback
import com.facebook.FacebookSdk
import com.facebook.internal.FeatureManager
import com.google.firebase.concurrent.ExecutorsRegistrar
import com.google.firebase.datatransport.TransportRegistrar
import components.ComponentContainer
import components.ComponentFactory
import crashmodel.BinaryImage
import crashmodel.Encoding
import crashshield.CrashShieldHandler
import deactivation.DeactivationManager
import drm.DrmSessionManager
import errors.ErrorReplies
import inject.Deferred
import inject.Provider
import integrity.DataFilterManager
import java.io.IOException
import java.util.Locale
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import jsonparse.JsonParser
import kotlin.jvm.internal.Intrinsics
import lang.Exceptions
import lib.android.wps.fc.hssf.record.ExtendedFormatRecord
import mediacodec.MediaCodecFilter
import mediacodec.MediaCodecInfo
import mediacodec.MediaCodecUtil
import mediacommon.Bundleable
import mediacommon.TrackGroup
import mediasource.TrackGroupArray
import mediautil.BundleCollectionUtil
import mediautil.ListenerSet
import mediautil.Util
import messaging.MessageChannel
import messaging.Reply
import monitor.AnrDetector
import monitor.AnrReporter
import org.json.JSONException
import prefs.AppPreferences
import registry.Entry
import replies.Replies
import sdkcore.HttpMethod
import sdkcore.LoggingBehavior
import textutil.Concat

// Each instance serves one callback role, selected by [type].
class RequestDispatcher(@JvmField val type: Int) : ListenerSet.Event<AnalyticsListener>,
    DrmSessionManager.DrmSessionReference, MessageChannel.MessageHandler<Any?>, MessageChannel.ResultCallback<Any?>,
    FeatureManager.Callback, MediaCodecFilter, MediaCodecUtil.ScoreProvider<MediaCodecInfo>,
    Deferred.DeferredHandler<Any?>, ComponentFactory<Any>, Bundleable.Creator<TrackGroupArray>,
    JsonParser.ObjectParser<BinaryImage> {

    constructor(eventTime: AnalyticsListener.EventTime, label: String?) : this(0)

    override fun onResult(result: Any?) {
        val pending = ResultBridge.pending
    }

    @Throws(IOException::class)
    override fun parse(reader: JsonReader): BinaryImage {
        reader.beginObject()
        var baseAddress: Long? = null
        var size: Long? = null
        var name: String? = null
        var uuid: String? = null
        while (reader.hasNext()) {
            when (reader.nextName()) {
                "name" -> {
                    name = reader.nextString()
                    if (name == null) {
                        throw NullPointerException("Null name")
                    }
                }
                "size" -> size = reader.nextLong()
                "uuid" -> {
                    val bytes = Base64.decode(reader.nextString(), Base64.NO_WRAP)
                    uuid = String(bytes, Encoding.CHARSET)
                }
                "baseAddress" -> baseAddress = reader.nextLong()
                else -> reader.skipValue()
            }
        }
        reader.endObject()
        var missing = if (baseAddress == null) " baseAddress" else ""
        if (size == null) {
            missing = missing + " size"
        }
        if (name == null) {
            missing = Concat.join(missing, " name")
        }
        if (missing.isNotEmpty()) {
            throw IllegalStateException("Missing required properties:" + missing)
        }
        return BinaryImage(name, uuid, baseAddress!!, size!!)
    }

    override fun getScore(info: MediaCodecInfo): Int {
        val name = info.name
        return if (!name.startsWith("OMX.google") && !name.startsWith("c2.android")) {
            if (Util.SDK_INT < 26 && name.equals("OMX.MTK.AUDIO.DECODER.RAW")) -1 else 0
        } else {
            1
        }
    }

    override fun fromBundle(bundle: Bundle): TrackGroupArray {
        val groupBundles = bundle.getParcelableArrayList<Bundle>(TrackGroupArray.FIELD_TRACK_GROUPS)
        return if (groupBundles == null) {
            TrackGroupArray()
        } else {
            TrackGroupArray(*BundleCollectionUtil.fromBundleList(TrackGroup.CREATOR, groupBundles).toTypedArray())
        }
    }

    override fun handle(provider: Provider<Any?>) {}

    override fun invoke(listener: AnalyticsListener) {}

    override fun onCompleted(enabled: Boolean) {
        when (type) {
            8 -> if (enabled) {
                if (!CrashShieldHandler.isObjectCrashing(DataFilterManager::class.java)) {
                    try {
                        DataFilterManager.enabled = true
                        DataFilterManager.load()
                    } catch (e: Throwable) {
                        CrashShieldHandler.handleThrowable(DataFilterManager::class.java, e)
                    }
                }
            }
            9 -> if (enabled) {
                val tag = CloudBridgeSettings.TAG
                val behavior = LoggingBehavior.APP_EVENTS
                try {
                    val callback = SettingsCallback()
                    val request = com.facebook.f_2(
                        null,
                        FacebookSdk.getApplicationId() + "/cloudbridge_settings", null, HttpMethod.GET, callback, 32
                    )
                    com.facebook.internal.i_2.c.c(
                        behavior, tag as String, " \n\nCreating Graph Request: \n=============\n%s\n\n ", request
                    )
                    request.d()
                } catch (e: JSONException) {
                    com.facebook.internal.i_2.c.c(
                        behavior, tag as String, " \n\nGraph Request Exception: \n=============\n%s\n\n ",
                        Exceptions.stackTraceToString(e)
                    )
                }
            }
            10 -> if (enabled) {
                if (!CrashShieldHandler.isObjectCrashing(DeactivationManager::class.java)) {
                    try {
                        DeactivationManager.enabled = true
                        DeactivationManager.load()
                    } catch (e: Throwable) {
                        CrashShieldHandler.handleThrowable(DeactivationManager::class.java, e)
                    }
                }
            }
            else -> if (enabled) {
                val started = AnrReporter.started
                val reporterClass = AnrReporter::class.java
                synchronized(reporterClass) {
                    if (!CrashShieldHandler.isObjectCrashing(reporterClass)) {
                        try {
                            if (!AnrReporter.started.getAndSet(true)) {
                                if (com.facebook.o_2.c()) {
                                    AnrReporter.sendReports()
                                }
                                val threshold = AnrDetector.threshold
                                if (!CrashShieldHandler.isObjectCrashing(AnrDetector::class.java)) {
                                    try {
                                        AnrDetector.scheduler.scheduleWithFixedDelay(
                                            AnrDetector.detectionTask, 0L, 500L, TimeUnit.MILLISECONDS
                                        )
                                    } catch (e: Throwable) {
                                        CrashShieldHandler.handleThrowable(AnrDetector::class.java, e)
                                    }
                                }
                            }
                        } catch (e: Throwable) {
                            CrashShieldHandler.handleThrowable(reporterClass, e)
                        }
                    }
                }
            }
        }
    }

    override fun onMessage(message: Any?, reply: Reply<Any?>) {
        when (type) {
            5 -> {
                val store = PrefsBridge.Store
                AppHelper.decodeString("", "")
                val first = (message as List<*>)[0]
                val key = first as String
                val result = try {
                    Replies.wrapResult(store.get(key))
                } catch (e: Throwable) {
                    ErrorReplies.wrapError(e)
                }
                reply.reply(result)
            }
            6 -> {
                AppHelper.decodeString("", "")
                val result = try {
                    Replies.wrapResult(null)
                } catch (e: Throwable) {
                    ErrorReplies.wrapError(e)
                }
                reply.reply(result)
            }
            else -> {
                AppHelper.decodeString("", "")
                val result = try {
                    val activity = SplashBridge.Holder.activity
                    Replies.wrapResult(if (activity != null) !AppPreferences.get(activity).isEnabled() else null)
                } catch (e: Throwable) {
                    ErrorReplies.wrapError(e)
                }
                reply.reply(result)
            }
        }
    }

    override fun create(container: ComponentContainer): Any {
        return when (type) {
            18 -> ExecutorsRegistrar.a.get() as ScheduledExecutorService
            else -> TransportRegistrar.b(container)
        }
    }

    override fun release() {}

    companion object {
        @JvmStatic
        fun multiplyAddAdd(value: Double, factor: Double, first: Double, second: Double): Double {
            return value * factor + first + second
        }

        @JvmStatic
        fun hashStep(offset: Int, multiplier: Int, text: String): Int {
            return (text.hashCode() + offset) * multiplier
        }

        @JvmStatic
        fun inflate(group: ViewGroup, layoutId: Int, parent: ViewGroup?, attach: Boolean): View {
            return LayoutInflater.from(group.context).inflate(layoutId, parent, attach)
        }

        @JvmStatic
        fun appendThree(first: String?, second: String?, third: String?, builder: StringBuilder): String {
            builder.append(first)
            builder.append(second)
            builder.append(third)
            return builder.toString()
        }

        @JvmStatic
        fun appendResolvedAndString(
            first: String,
            second: String,
            builder: StringBuilder,
            context: Context,
            resId: Int
        ): String {
            builder.append(AppHelper.decodeString(first, second))
            builder.append(context.getString(resId))
            return builder.toString()
        }

        @JvmStatic
        fun lowercaseChecked(
            locale: Locale?,
            localeExpression: String,
            text: String,
            targetLocale: Locale,
            resultExpression: String
        ): String {
            Intrinsics.checkNotNullExpressionValue(locale, localeExpression)
            val lower = text.lowercase(targetLocale)
            Intrinsics.checkNotNullExpressionValue(lower, resultExpression)
            return lower
        }

        @JvmStatic
        fun builderWithLong(prefix: String, suffix: String?, value: Long): StringBuilder {
            return StringBuilder(prefix).append(value).append(suffix)
        }

        @JvmStatic
        fun singletonMap(type: Class<*>, entry: Entry): HashMap<Class<*>, Entry> {
            val map = HashMap<Class<*>, Entry>()
            map.put(type, entry)
            return map
        }

        @JvmStatic
        fun appendResolved(first: String?, second: String, third: String, builder: StringBuilder) {
            builder.append(first)
            builder.append(AppHelper.decodeString(second, third))
        }

        @JvmStatic
        fun appendResolvedAndInt(first: String, second: String, builder: StringBuilder, value: Int) {
            builder.append(AppHelper.decodeString(first, second))
            builder.append(value)
        }

        @JvmStatic
        fun appendIntAndStrings(builder: StringBuilder, value: Int, first: String?, second: String?) {
            builder.append(value)
            builder.append(first)
            builder.append(second)
        }

        @JvmStatic
        fun setFormatting(
            record: ExtendedFormatRecord,
            fontIndex: Short,
            formatIndex: Short,
            cellOptions: Short,
            alignmentOptions: Short
        ) {
            record.setFontIndex(fontIndex)
            record.setFormatIndex(formatIndex)
            record.setCellOptions(cellOptions)
            record.setAlignmentOptions(alignmentOptions)
        }
    }
}
