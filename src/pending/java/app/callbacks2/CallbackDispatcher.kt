package app.callbacks2

import app.core2.AppHelper
import android.animation.ValueAnimator
import android.os.Bundle
import android.text.TextUtils
import android.util.JsonReader
import bridge.LanguageBridge
import bridge.PrefsBridge
import bridge.SplashBridge
import checks.Preconditions
import collections.CollectionUtils
import com.bytedance.sdk.component.adexpress.dynamic.DK.pw
import com.facebook.FacebookSdk
import com.facebook.internal.FeatureManager
import com.google.android.gms.internal.ads.zzea
import com.google.firebase.datatransport.TransportRegistrar
import components.ComponentContainer
import components.ComponentFactory
import config.ConfigSource
import crashmodel.ThreadData
import crashshield.CrashShieldHandler
import errors.ErrorReplies
import features.DeferredFeature
import instrument.InstrumentUtility
import instrument.ReportFileFilter
import integrity.EventFilterManager
import integrity.ParamFilterManager
import java.io.File
import java.io.IOException
import jsonparse.JsonParser
import kotlin.jvm.internal.Intrinsics
import lib.android.wps.fc.hssf.formula.eval.ValueEval
import mediacommon.Bundleable
import mediasource.SourceList
import mediautil.Consumer
import mediautil.ListenerSet
import mediautil.Log
import messaging.MessageChannel
import messaging.Reply
import monitor.ReportCallback
import monitor.ReportComparator
import org.json.JSONArray
import replies.Replies
import reporting.ErrorReporter
import reports.ErrorReportData
import runnables.TaskDispatcher
import tasks.TaskListener
import textutil.Concat
import trackselection.DefaultTrackSelector
import ui.Transition

// Each instance serves one callback role, selected by [type].
class CallbackDispatcher(@JvmField val type: Int) : ListenerSet.Event<AnalyticsListener>,
    MessageChannel.MessageHandler<Any?>, MessageChannel.ResultCallback<Any?>, FeatureManager.Callback,
    Consumer<SourceList.SourceHolder>, Bundleable.Creator<DefaultTrackSelector.SelectionOverride>,
    JsonParser.ObjectParser<ThreadData>, TaskListener, ComponentFactory<Any>, Transition.Listener {

    constructor(source: ConfigSource) : this(3)

    constructor(eventTime: AnalyticsListener.EventTime, flag: Boolean) : this(0)

    override fun onComplete() {}

    override fun accept(holder: SourceList.SourceHolder) {
        holder.resource.release()
    }

    override fun onError(exception: Exception) {}

    override fun onResult(result: Any?) {}

    @Throws(IOException::class)
    override fun parse(reader: JsonReader): ThreadData {
        reader.beginObject()
        var name: String? = null
        var importance: Int? = null
        var frames: List<*>? = null
        while (reader.hasNext()) {
            when (reader.nextName()) {
                "frames" -> {
                    frames = JsonParser.parseArray(reader, ParserDispatcher(22))
                    if (frames == null) {
                        throw NullPointerException("Null frames")
                    }
                }
                "name" -> {
                    name = reader.nextString()
                    if (name == null) {
                        throw NullPointerException("Null name")
                    }
                }
                "importance" -> importance = reader.nextInt()
                else -> reader.skipValue()
            }
        }
        reader.endObject()
        var missing = if (name == null) " name" else ""
        if (importance == null) {
            missing = missing + " importance"
        }
        if (frames == null) {
            missing = Concat.join(missing, " frames")
        }
        if (missing.isNotEmpty()) {
            throw IllegalStateException("Missing required properties:" + missing)
        }
        return ThreadData(importance!!, frames, name)
    }

    override fun fromBundle(bundle: Bundle): DefaultTrackSelector.SelectionOverride {
        val groupIndex = bundle.getInt(DefaultTrackSelector.SelectionOverride.FIELD_GROUP_INDEX, -1)
        val tracks = bundle.getIntArray(DefaultTrackSelector.SelectionOverride.FIELD_TRACKS)
        val trackType = bundle.getInt(DefaultTrackSelector.SelectionOverride.FIELD_TRACK_TYPE, -1)
        Preconditions.checkArgument(groupIndex >= 0 && trackType >= 0)
        return DefaultTrackSelector.SelectionOverride(groupIndex, trackType, tracks!!)
    }

    override fun invoke(listener: AnalyticsListener) {}

    override fun onCompleted(enabled: Boolean) {
        when (type) {
            8 -> if (enabled) {
                if (!CrashShieldHandler.isObjectCrashing(ParamFilterManager::class.java)) {
                    try {
                        if (!ParamFilterManager.enabled) {
                            val manager = ParamFilterManager
                            if (!CrashShieldHandler.isObjectCrashing(manager)) {
                                try {
                                    val settings = com.facebook.internal.h_2.k(FacebookSdk.getApplicationId(), false)
                                    if (settings != null) {
                                        manager.loadConfig(settings.q)
                                    }
                                } catch (e: Throwable) {
                                    CrashShieldHandler.handleThrowable(manager, e)
                                }
                            }
                            ParamFilterManager.enabled =
                                !ParamFilterManager.blockedParams.isEmpty() || !ParamFilterManager.redactedParams.isEmpty()
                        }
                    } catch (e: Throwable) {
                        CrashShieldHandler.handleThrowable(ParamFilterManager::class.java, e)
                    }
                }
            }
            9 -> if (enabled) {
                if (!CrashShieldHandler.isObjectCrashing(EventFilterManager::class.java)) {
                    try {
                        EventFilterManager.load()
                        if (EventFilterManager.blockedEvents.isEmpty() && EventFilterManager.redactedEvents.isEmpty()) {
                            EventFilterManager.enabled = false
                        } else {
                            EventFilterManager.enabled = true
                        }
                    } catch (e: Throwable) {
                        CrashShieldHandler.handleThrowable(EventFilterManager::class.java, e)
                    }
                }
            }
            10 -> if (enabled) {
                if (!CrashShieldHandler.isObjectCrashing(DeferredFeature::class.java)) {
                    try {
                        com.facebook.internal.p.z(TaskDispatcher(5))
                    } catch (e: Throwable) {
                        CrashShieldHandler.handleThrowable(DeferredFeature::class.java, e)
                    }
                }
            }
            else -> if (enabled) {
                if (com.facebook.o_2.c() && !com.facebook.internal.p.s()) {
                    val reportDir = InstrumentUtility.getReportDir()
                    val files: Array<File> = if (reportDir == null) {
                        arrayOf()
                    } else {
                        reportDir.listFiles(ReportFileFilter(1))
                    }
                    val reports = ArrayList<ErrorReportData>()
                    for (file in files) {
                        val report = ErrorReportData()
                        val name = file.name
                        report.filename = name
                        val json = InstrumentUtility.readFile(name)
                        if (json != null) {
                            report.timestamp = json.optLong("timestamp", 0L)
                            report.errorMessage = json.optString("error_message", null)
                        }
                        if (report.errorMessage != null && report.timestamp != null) {
                            reports.add(report)
                        }
                    }
                    CollectionUtils.sortWith(reports, ReportComparator(1))
                    val array = JSONArray()
                    var index = 0
                    while (index < reports.size && index < 1000) {
                        array.put(reports[index])
                        index++
                    }
                    InstrumentUtility.sendReports("error_reports", array, ReportCallback(reports, 1))
                }
            }
        }
    }

    override fun onMessage(message: Any?, reply: Reply<Any?>) {
        when (type) {
            4 -> {
                AppHelper.decodeString("", "")
                val args = message as List<*>
                val key = args[0] as String
                val value = args[1] as String
                val result = try {
                    PrefsBridge.values.put(key, value)
                    Replies.wrapResult(null)
                } catch (e: Throwable) {
                    ErrorReplies.wrapError(e)
                }
                reply.reply(result)
            }
            5 -> {
                AppHelper.decodeString("", "")
                val result = try {
                    val activity = LanguageBridge.Holder.activity
                    if (activity != null) {
                        activity.applySelection()
                    }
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
                    if (activity != null && activity.canContinue) {
                        AppHelper.decodeString("", "")
                        activity.continueLaunch()
                    }
                    Replies.wrapResult(null)
                } catch (e: Throwable) {
                    ErrorReplies.wrapError(e)
                }
                reply.reply(result)
            }
        }
    }

    override fun create(container: ComponentContainer): Any {
        return TransportRegistrar.c(container)
    }

    companion object {
        @JvmStatic
        fun shiftScaleOffset(value: Double, origin: Double, scale: Double, offset: Double): Double {
            return (value - origin) * scale + offset
        }

        @JvmStatic
        fun shiftDivideOffset(value: Float, origin: Float, divisor: Float, offset: Float): Float {
            return (value - origin) / divisor + offset
        }

        @JvmStatic
        fun multiplyAdd(value: Float?, factor: Float, offset: Float): Float {
            return value!! * factor + offset
        }

        @JvmStatic
        fun animatedValueOf(first: String, second: String, animator: ValueAnimator?): Any? {
            Intrinsics.checkNotNullParameter(animator, AppHelper.decodeString(first, second))
            return animator!!.animatedValue
        }

        @JvmStatic
        fun wrapInt(value: Int, prefix: String, suffix: String): String {
            return StringBuilder(prefix).append(value).append(suffix).toString()
        }

        @JvmStatic
        fun concat(first: String, second: String?, third: String?, fourth: String?): String {
            return StringBuilder(first).append(second).append(third).append(fourth).toString()
        }

        @JvmStatic
        fun appendIntAndString(builder: StringBuilder, value: Int, text: String?): String {
            builder.append(value)
            builder.append(text)
            return builder.toString()
        }

        @JvmStatic
        fun appendStringAndChar(builder: StringBuilder, text: String?, character: Char): String {
            builder.append(text)
            builder.append(character)
            return builder.toString()
        }

        @JvmStatic
        fun appendClassName(eval: ValueEval, builder: StringBuilder, text: String?): String {
            builder.append(eval.javaClass.name)
            builder.append(text)
            return builder.toString()
        }

        @JvmStatic
        fun newBuilder(text: String?): StringBuilder {
            return StringBuilder().append(text)
        }

        @JvmStatic
        fun logConcat(value: String?, prefix: String, tag: String?) {
            zzea.zzf(tag, prefix + value)
        }

        @JvmStatic
        fun appendIntAndResolved(builder: StringBuilder, value: Int, first: String, second: String) {
            builder.append(value)
            builder.append(AppHelper.decodeString(first, second))
        }

        @JvmStatic
        fun reportThrowable(throwable: Throwable) {
            ErrorReporter.getInstance()
            ErrorReporter.report(throwable)
        }

        @JvmStatic
        fun matchesValue(view: pw, value: String?): Boolean {
            return TextUtils.equals(view.ArD().fFV(), value)
        }

        @JvmStatic
        fun logWarning(prefix: String, suffix: String?, tag: String?) {
            Log.warn(tag, StringBuilder(prefix).append(suffix).toString())
        }
    }
}
