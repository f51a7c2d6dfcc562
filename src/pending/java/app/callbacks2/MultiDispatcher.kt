package app.callbacks2

import android.content.Context
import android.util.JsonReader
import android.view.View
import android.view.ViewGroup
import app.dialog.LoadingDialog2
import app.obvalia.BaseImageActivity
import app.leak.check.ButtonClickHelper
import app.leak.check.LeakDetector
import app.runner.InsetsListener
import app.runner.WindowInsetsCompat
import app.util.AppUtils
import channel.MethodChannel
import channel.Reply
import com.bytedance.sdk.openadsdk.lgt.fFV.rk
import com.google.firebase.concurrent.ExecutorsRegistrar
import com.google.firebase.datatransport.TransportRegistrar
import app.util4.CommonUtils
import components.ComponentContainer
import components.ComponentFactory
import crashguard.CrashGuard
import deps.Dependency
import deps.Registry
import events.SettingsSetFeature
import events.SettingsValueFeature
import extractor.Extractor
import extractor.ExtractorFactory
import hooks.Hook
import java.io.IOException
import java.lang.reflect.Constructor
import java.lang.reflect.InvocationTargetException
import java.nio.charset.Charset
import java.util.Collections
import java.util.HashMap
import java.util.HashSet
import java.util.Locale
import lib.android.wps.fc.hssf.record.ExtendedFormatRecord
import listeners.EventSource
import localeutil.LocaleLists
import mediacodec.CodecInfo
import mediacodec.CodecSelector
import mediacommon.ListenerRegistry
import mediacommon.PreModerationInterceptor
import output.TextOutput
import reportjson.ReportJsonTransform
import reportmodel.CrashReport
import reportmodel.LibraryInfo
import sandbox.TriggerRegistration
import sandboxapi.SandboxClient
import strings.StringSource
import textutil.Concat
import transport.Transformer
import values.ValueHolder

/**
 * Implements several callback interfaces at once; [kind] selects the
 * behaviour of the methods that are shared between them.
 */
class MultiDispatcher(
    val kind: Int,
) : ListenerRegistry.Event, PreModerationInterceptor, MethodChannel.Handler, com.facebook.internal.e_2.a_2,
    CodecSelector.ScoreProvider, ComponentFactory, InsetsListener, Transformer, ReportJsonTransform.ObjectParser,
    ExtractorFactory.ExtensionLoader.ConstructorSupplier, Hook, LoadingDialog2.DoneListener {

    constructor(options: DispatchTarget.Options, dependency: Dependency, registry: Registry) : this(0)

    override fun onDone() {
        // Nothing to do.
    }

    override fun accept(event: Any?) {
        (event as EventSource.Listener).onEvent()
    }

    override fun apply(value: Any?): Any? {
        return when (kind) {
            18 -> (value as ValueHolder).value
            else -> {
                val report = value as CrashReport
                ReportJsonTransform.reportEncoder.encode(report).toByteArray(Charset.forName("UTF-8"))
            }
        }
    }

    // The FLAC extractor is only offered when its native library is available.
    @Throws(
        ClassNotFoundException::class,
        IllegalAccessException::class,
        NoSuchMethodException::class,
        InvocationTargetException::class,
    )
    override fun loadFlacExtractor(): Constructor<out Extractor>? {
        return if (true == Class.forName("androidx.media3.decoder.flac.FlacLibrary").getMethod("isAvailable")
                .invoke(null)
        ) {
            Class.forName("androidx.media3.decoder.flac.FlacExtractor").asSubclass(Extractor::class.java)
                .getConstructor(Int::class.javaPrimitiveType)
        } else {
            null
        }
    }

    @Throws(IOException::class)
    override fun parse(reader: JsonReader): Any {
        return when (kind) {
            21 -> {
                reader.beginObject()
                var arch: String? = null
                var libraryName: String? = null
                var buildId: String? = null
                while (reader.hasNext()) {
                    when (reader.nextName()) {
                        "libraryName" -> {
                            libraryName = reader.nextString()
                            if (libraryName == null) {
                                throw NullPointerException("Null libraryName")
                            }
                        }
                        "arch" -> {
                            arch = reader.nextString()
                            if (arch == null) {
                                throw NullPointerException("Null arch")
                            }
                        }
                        "buildId" -> {
                            buildId = reader.nextString()
                            if (buildId == null) {
                                throw NullPointerException("Null buildId")
                            }
                        }
                        else -> reader.skipValue()
                    }
                }
                reader.endObject()
                var missing = if (arch == null) " arch" else ""
                if (libraryName == null) {
                    missing = missing + " libraryName"
                }
                if (buildId == null) {
                    missing = Concat.of(missing, " buildId")
                }
                if (missing.isNotEmpty()) {
                    throw IllegalStateException("Missing required properties:" + missing)
                }
                LibraryInfo(arch, libraryName, buildId)
            }
            else -> ReportJsonTransform.parseObject(reader)
        }
    }

    override fun isSoftwareCodec(codec: Any?): Int {
        return if ((codec as CodecInfo).name.startsWith("OMX.google")) 1 else 0
    }

    override fun applyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        BaseImageActivity.zeroValue
        // Move the view below the status bar.
        val statusBar = insets.impl.getInsets(1)
        val lp = v.layoutParams
        if (lp is ViewGroup.MarginLayoutParams) {
            if (lp.topMargin != statusBar.top) {
                lp.topMargin = statusBar.top
                v.layoutParams = lp
            }
        } else {
            // Without margin layout params the inset is applied as padding.
            v.setPadding(v.paddingLeft, statusBar.top, v.paddingRight, v.paddingBottom)
        }
        return WindowInsetsCompat.CONSUMED
    }

    override fun invoke(target: Any?) {
        target as DispatchTarget
    }

    override fun j(enabled: Boolean) {
        when (kind) {
            9 -> {
                if (enabled) {
                    if (!CrashGuard.isCrashing(SettingsValueFeature::class.java)) {
                        try {
                            val feature = SettingsValueFeature
                            if (!CrashGuard.isCrashing(feature)) {
                                try {
                                    val settings = com.facebook.internal.h_2.k(com.facebook.e_2.b(), false)
                                    if (settings != null) {
                                        SettingsValueFeature.settingValue = settings.m
                                    }
                                } catch (e: Throwable) {
                                    CrashGuard.handleThrowable(feature, e)
                                }
                            }
                            if (SettingsValueFeature.settingValue != null) {
                                SettingsValueFeature.enabled = true
                            }
                        } catch (e: Throwable) {
                            CrashGuard.handleThrowable(SettingsValueFeature::class.java, e)
                        }
                    }
                }
            }
            10 -> {
                if (enabled) {
                    if (!CrashGuard.isCrashing(TriggerRegistration::class.java)) {
                        try {
                            TriggerRegistration.enabled = true
                            TriggerRegistration.client = SandboxClient(com.facebook.e_2.a())
                            TriggerRegistration.endpoint =
                                "https://www." + com.facebook.e_2.o + "/privacy_sandbox/mobile/register/trigger"
                        } catch (e: Throwable) {
                            CrashGuard.handleThrowable(TriggerRegistration::class.java, e)
                        }
                    }
                }
            }
            else -> {
                if (enabled) {
                    if (!CrashGuard.isCrashing(SettingsSetFeature::class.java)) {
                        try {
                            if (!SettingsSetFeature.enabled) {
                                val feature = SettingsSetFeature
                                if (!CrashGuard.isCrashing(feature)) {
                                    try {
                                        val settings = com.facebook.internal.h_2.k(com.facebook.e_2.b(), false)
                                        if (settings != null) {
                                            val array = settings.r
                                            val crashing = CrashGuard.isCrashing(feature)
                                            var set: HashSet<String>? = null
                                            if (!crashing) {
                                                try {
                                                    var values: HashSet<String>?
                                                    try {
                                                        values = com.facebook.internal.p.d(array)
                                                        if (values == null) {
                                                            values = HashSet()
                                                        }
                                                    } catch (e: Exception) {
                                                        values = HashSet()
                                                    }
                                                    set = values
                                                } catch (e: Throwable) {
                                                    CrashGuard.handleThrowable(feature, e)
                                                }
                                            }
                                            SettingsSetFeature.values = set
                                        }
                                    } catch (e: Throwable) {
                                        CrashGuard.handleThrowable(feature, e)
                                    }
                                }
                                SettingsSetFeature.enabled = !SettingsSetFeature.values!!.isEmpty()
                            }
                        } catch (e: Throwable) {
                            CrashGuard.handleThrowable(SettingsSetFeature::class.java, e)
                        }
                    }
                }
            }
        }
    }

    override fun handleRequest(message: Any?, reply: Reply) {
        @Suppress("UNCHECKED_CAST")
        val args = message as List<Any?>
        val key = args[0] as String
        val action = args[1] as String
        val result = try {
            val handlers = LeakDetector.handlers
            if (handlers.containsKey(key)) {
                val helper = handlers[key] as ButtonClickHelper?
                if (helper != null) {
                    if (action.length > 0) {
                        helper.activate()
                    } else {
                        helper.deactivate()
                    }
                }
            }
            CommonUtils.asSingletonList(null)
        } catch (t: Throwable) {
            AppUtils.wrapError(t)
        }
        reply.send(result)
    }

    override fun provideComponent(container: ComponentContainer): Any {
        return when (kind) {
            14 -> ExecutorsRegistrar.c.get()
            else -> TransportRegistrar.a(container)
        }
    }

    companion object {
        @JvmStatic
        fun linearMap(value: Float, origin: Float, scale: Float, offset: Float): Float {
            return (value - origin) * scale + offset
        }

        @JvmStatic
        fun encodedSizeSum(value: Int, first: Int, second: Int, third: Int): Int {
            return androidx.datastore.preferences.protobuf.j_2.k0(value) + first + second + third
        }

        @JvmStatic
        fun createRk(value: String): rk {
            val result = rk()
            result.fFV(value)
            return result
        }

        @JvmStatic
        fun concatIntParts(first: Int, prefix: String, middle: String, second: Int, suffix: String): String {
            return StringBuilder(prefix).append(first).append(middle).append(second).append(suffix).toString()
        }

        @JvmStatic
        fun concatAround(prefix: String, fragment: androidx.fragment.app.j_2, suffix: String): String {
            return StringBuilder(prefix).append(fragment).append(suffix).toString()
        }

        @JvmStatic
        fun concatFive(first: String, second: String, third: String, fourth: String, fifth: String): String {
            return StringBuilder(first).append(second).append(third).append(fourth).append(fifth).toString()
        }

        @JvmStatic
        fun appendFlagAndChar(builder: StringBuilder, flag: Boolean, c: Char): String {
            builder.append(flag)
            builder.append(c)
            return builder.toString()
        }

        @JvmStatic
        fun builderOfFive(first: String, second: String, third: String, fourth: String, fifth: String): StringBuilder {
            return StringBuilder(first).append(second).append(third).append(fourth).append(fifth)
        }

        @JvmStatic
        fun currentLocale(context: Context): Locale {
            return LocaleLists.toLocale(context.resources.configuration.locales)
        }

        @JvmStatic
        fun <K, V> unmodifiableCopy(map: HashMap<K, V>): Map<K, V> {
            return Collections.unmodifiableMap(HashMap(map))
        }

        @JvmStatic
        fun putPair(first: Int, map: HashMap<String, Int>, firstKey: String, second: Int, secondKey: String) {
            map.put(firstKey, first)
            map.put(secondKey, second)
        }

        @JvmStatic
        fun appendCombinedAndWrite(first: String, second: String, builder: StringBuilder, value: Int) {
            builder.append(StringSource.get(first, second))
            builder.append(value)
            TextOutput.write(builder.toString())
        }

        @JvmStatic
        fun setOptions(
            record: ExtendedFormatRecord,
            indention: Short,
            border: Short,
            palette: Short,
            adtlPalette: Short,
        ) {
            record.setIndentionOptions(indention)
            record.setBorderOptions(border)
            record.setPaletteOptions(palette)
            record.setAdtlPaletteOptions(adtlPalette)
        }
    }
}
