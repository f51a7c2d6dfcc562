package app.base

import app.core2.AppHelper
import all.documentreader.filereader.office.viewer.pages.SplashActivity
import android.app.Activity
import android.util.JsonReader
import android.util.Log
import autologging.AutoLogFallback
import autologging.AutoLogManager
import bridge.HostBridge
import bridge.SplashBridge
import channel.ChannelReply
import channel.MessageChannel
import com.facebook.internal.FeatureManager
import com.google.android.gms.internal.ads.zzea
import com.google.firebase.concurrent.ExecutorsRegistrar
import components.ComponentSource
import components.InstanceFactory
import crashguard.CrashGuard
import crashreport.UncaughtCrashHandler
import debuglog.DebugLog
import device.DeviceSupport
import errorreport.ErrorReport
import errorreport.ErrorReportState
import errorreport.ReportFileFilter
import errorreport.ReportFiles
import errorreport.ReportUploadCallback
import eventfilter.FilterManager
import eventrules.RuleManager
import events.EventLog
import executors.MainThreadExecutor
import java.io.File
import java.util.Locale
import locale.LocaleHelper
import org.json.JSONException
import org.json.JSONObject
import reportjson.ReportJsonReader
import reportmodel.RolloutAssignmentData
import reportmodel.RolloutVariantData
import splash.PrimaryStepAction
import splash.SecondaryStepAction
import threadcheck.ThreadCheckState
import app.util.AppUtils

class CallbackDispatcher(val mode: Int) :
    MessageChannel.Handler, FeatureManager.Callback, InstanceFactory, ReportJsonReader.ObjectReader {

    override fun readRolloutParameter(jsonReader: JsonReader): Any? {
        val builder = RolloutAssignmentData.Builder()
        jsonReader.beginObject()
        while (jsonReader.hasNext()) {
            val nextName: String = jsonReader.nextName()
            when (nextName) {
                "parameterKey" -> {
                    val parameterKey: String? = jsonReader.nextString()
                    if (parameterKey != null) {
                        builder.parameterKey = parameterKey
                    } else {
                        throw NullPointerException("Null parameterKey")
                    }
                }

                "templateVersion" -> {
                    builder.templateVersion = jsonReader.nextLong()
                }

                "rolloutVariant" -> {
                    jsonReader.beginObject()
                    var rolloutId: String? = null
                    var variantId: String? = null
                    while (jsonReader.hasNext()) {
                        val variantField: String = jsonReader.nextName()
                        if (variantField != "variantId") {
                            if (variantField != "rolloutId") {
                                jsonReader.skipValue()
                            } else {
                                rolloutId = jsonReader.nextString()
                                if (rolloutId == null) {
                                    throw NullPointerException("Null rolloutId")
                                }
                            }
                        } else {
                            variantId = jsonReader.nextString()
                            if (variantId == null) {
                                throw NullPointerException("Null variantId")
                            }
                        }
                    }
                    jsonReader.endObject()
                    var missing = if (rolloutId == null) " rolloutId" else ""
                    if (variantId == null) {
                        missing = missing + " variantId"
                    }
                    if (missing.isNotEmpty()) {
                        throw IllegalStateException("Missing required properties:" + missing)
                    }
                    builder.rolloutVariant = RolloutVariantData(rolloutId, variantId)
                }

                "parameterValue" -> {
                    val parameterValue: String? = jsonReader.nextString()
                    if (parameterValue != null) {
                        builder.parameterValue = parameterValue
                    } else {
                        throw NullPointerException("Null parameterValue")
                    }
                }

                else -> {
                    jsonReader.skipValue()
                }
            }
        }
        jsonReader.endObject()
        return builder.build()
    }

    override fun handleRequest(obj: Any?, reply: ChannelReply?) {
        when (mode) {
            1 -> {
                val handler = HostBridge.Handler.instance
                AppHelper.decodeString("", "")
                val args = obj as List<*>
                val str = args[0] as String
                val result: List<*> = try {
                    handler.handle(str)
                    EventLog.listOfValue(null)
                } catch (th2: Throwable) {
                    AppUtils.wrapError(th2)
                }
                reply!!.send(result)
            }

            else -> {
                AppHelper.decodeString("", "")
                val args = obj as List<*>
                val next = args[0] as String
                val result: List<*> = try {
                    if (next == AppHelper.decodeString("", "")) {
                        val splashActivity: SplashActivity? = SplashBridge.Holder.activity
                        if (splashActivity != null) {
                            splashActivity.openStep(0, PrimaryStepAction())
                        }
                    } else if (next == AppHelper.decodeString("", "")) {
                        val splashActivity: SplashActivity? = SplashBridge.Holder.activity
                        if (splashActivity != null) {
                            splashActivity.openStep(1, SecondaryStepAction())
                        }
                    }
                    EventLog.listOfValue(null)
                } catch (th3: Throwable) {
                    AppUtils.wrapError(th3)
                }
                reply!!.send(result)
            }
        }
    }

    override fun getSchedulerComponent(source: ComponentSource?): Any? {
        val scheduler = ExecutorsRegistrar.a
        return MainThreadExecutor.INSTANCE
    }

    override fun onCompleted(value: Boolean) {
        when (mode) {
            3 -> {
                if (value) {
                    if (!CrashGuard.isCrashing(AutoLogManager::class.java)) {
                        try {
                            if (!DeviceSupport.isSupported()) {
                                AutoLogFallback.start()
                            } else {
                                AutoLogManager.enabled.set(true)
                                AutoLogManager.initialize()
                            }
                        } catch (e: Throwable) {
                            CrashGuard.handleThrowable(AutoLogManager::class.java, e)
                        }
                    }
                }
            }

            4 -> {
                if (value) {
                    if (!CrashGuard.isCrashing(RuleManager::class.java)) {
                        try {
                            RuleManager.instance.loadRules()
                            if (!RuleManager.rules.isEmpty()) {
                                RuleManager.enabled = true
                            }
                        } catch (e: Throwable) {
                            CrashGuard.handleThrowable(RuleManager::class.java, e)
                        }
                    }
                }
            }

            5 -> {
                if (value) {
                    if (!CrashGuard.isCrashing(FilterManager::class.java)) {
                        try {
                            FilterManager.enabled = true
                            FilterManager.instance.refresh()
                        } catch (e: Throwable) {
                            CrashGuard.handleThrowable(FilterManager::class.java, e)
                        }
                    }
                }
            }

            else -> {
                if (value) {
                    synchronized(UncaughtCrashHandler.lock) {
                        if (com.facebook.o_2.c()) {
                            UncaughtCrashHandler.Uploader.sendReports()
                        }
                        if (UncaughtCrashHandler.instance != null) {
                            Log.w("", "Already enabled!")
                        } else {
                            val uncaughtExceptionHandler: Thread.UncaughtExceptionHandler? =
                                Thread.getDefaultUncaughtExceptionHandler()
                            val handler = UncaughtCrashHandler(uncaughtExceptionHandler)
                            UncaughtCrashHandler.instance = handler
                            Thread.setDefaultUncaughtExceptionHandler(handler)
                        }
                    }
                    if (FeatureManager.isEnabled(FeatureManager.Feature.CrashShield)) {
                        ErrorReportState.enabled = true
                        if (com.facebook.o_2.c() && !com.facebook.internal.p.s()) {
                            val reportsDir: File? = ReportFiles.getReportsDir()
                            val files: Array<File> = if (reportsDir == null) {
                                arrayOf()
                            } else {
                                reportsDir.listFiles(ReportFileFilter(0)) ?: arrayOf()
                            }
                            val requests = ArrayList<com.facebook.f_2>()
                            for (file: File in files) {
                                val report = ErrorReport.Loader.load(file)
                                if (report.isValid()) {
                                    val jsonObject = JSONObject()
                                    try {
                                        jsonObject.put("crash_shield", report.toString())
                                        requests.add(
                                            com.facebook.f_2.c_2.h(
                                                null,
                                                String.format("%s/instruments", com.facebook.e_2.b()),
                                                jsonObject,
                                                ReportUploadCallback(report)
                                            )
                                        )
                                    } catch (e: JSONException) {
                                        // a report that cannot be put into JSON is skipped
                                    }
                                }
                            }
                            if (!requests.isEmpty()) {
                                val batch = com.facebook.i_2(requests)
                                com.facebook.internal.q_2.b(batch)
                                com.facebook.h_2(batch).executeOnExecutor(com.facebook.e_2.c())
                            }
                        }
                        CrashGuard.enabled = true
                    }
                    if (FeatureManager.isEnabled(FeatureManager.Feature.ThreadCheck)) {
                        val threadCheckMode = ThreadCheckState.mode
                    }
                }
            }
        }
    }

    companion object {
        // Accepts only 1 to 4; anything else throws a NullPointerException
        @JvmStatic
        fun toMode(i: Int): Int {
            return if (i != 1) {
                if (i != 2) {
                    if (i != 3) {
                        if (i != 4) {
                            throw NullPointerException()
                        }
                        4
                    } else 3
                } else 2
            } else {
                1
            }
        }

        @JvmStatic
        fun concat(s: String?, s1: String?): String {
            return s + s1
        }

        @JvmStatic
        fun appendIntAndChar(builder: StringBuilder, i: Int, c1: Char): String {
            builder.append(i)
            builder.append(c1)
            return builder.toString()
        }

        @JvmStatic
        fun appendMessage(e1: Throwable, builder: StringBuilder): String {
            builder.append(e1.message)
            return builder.toString()
        }

        @JvmStatic
        fun primaryLocale(activity: Activity): Locale {
            return LocaleHelper.firstLocale(activity.resources.configuration.locales)
        }

        @JvmStatic
        fun logNumbered(i: Int, s: String?, s1: String?) {
            zzea.zzf(s1, StringBuilder(s).append(i).toString())
        }

        @JvmStatic
        fun appendClassName(c1: Class<*>, buffer: StringBuffer, s: String?) {
            buffer.append(c1.name)
            buffer.append(s)
        }

        @JvmStatic
        fun appendDecoded(s: String?, s1: String?, s2: String?, builder: StringBuilder) {
            builder.append(AppHelper.decodeString(s, s1))
            builder.append(s2)
        }

        @JvmStatic
        fun appendDecodedFloat(s: String?, s1: String?, builder: StringBuilder, f1: Float) {
            builder.append(AppHelper.decodeString(s, s1))
            builder.append(f1)
        }

        @JvmStatic
        fun appendDecodedChar(s: String?, s1: String?, builder: StringBuilder, s2: String?, c1: Char) {
            builder.append(AppHelper.decodeString(s, s1))
            builder.append(s2)
            builder.append(c1)
        }

        @JvmStatic
        fun appendFloatPair(builder: StringBuilder, f1: Float, s: String?, f2: Float, s1: String?) {
            builder.append(f1)
            builder.append(s)
            builder.append(f2)
            builder.append(s1)
        }

        @JvmStatic
        fun appendAndLog(builder: StringBuilder, z: Boolean) {
            builder.append(z)
            DebugLog.log(builder.toString())
        }
    }
}
