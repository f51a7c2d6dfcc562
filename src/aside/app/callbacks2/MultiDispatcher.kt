// Put aside from src/main/java/app/callbacks2/MultiDispatcher.kt: blocks of the first commit's file that were cut out so that the rest
// compiles (cases and members that reach only outside SDKs' decompiled internals, or nothing).
// Kept as they stood, in their file's order; no build compiles this folder.

// ---- first commit, from line 14
import channel.MethodChannel
import channel.Reply
import com.bytedance.sdk.openadsdk.lgt.fFV.rk
import com.google.firebase.concurrent.ExecutorsRegistrar
import com.google.firebase.datatransport.TransportRegistrar

// ---- first commit, from line 38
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

// ---- first commit, from line 301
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

// ---- first commit, from line 315
        }

        @JvmStatic
        fun concatAround(prefix: String, fragment: androidx.fragment.app.j_2, suffix: String): String {
            return StringBuilder(prefix).append(fragment).append(suffix).toString()

// ---- first commit, from line 362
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
