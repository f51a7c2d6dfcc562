// Put aside from src/main/java/app/callbacks2/RequestDispatcher.kt: blocks of the first commit's file that were cut out so that the rest
// compiles (cases and members that reach only outside SDKs' decompiled internals, or nothing).
// Kept as they stood, in their file's order; no build compiles this folder.

// ---- first commit, from line 4
import android.os.Bundle
import android.util.Base64
import android.util.JsonReader

// ---- first commit, from line 32
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import jsonparse.JsonParser

// ---- first commit, from line 36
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

// ---- first commit, from line 53
import registry.Entry
import replies.Replies
import sdkcore.HttpMethod
import sdkcore.LoggingBehavior
import strings.StringResolver
import textutil.Concat

// ---- first commit, from line 240

    override fun create(container: ComponentContainer): Any {
        return when (type) {
            18 -> ExecutorsRegistrar.a.get() as ScheduledExecutorService
            else -> TransportRegistrar.b(container)
        }
    }

    override fun release() {}

// ---- first commit, from line 304
        }

        @JvmStatic
        fun singletonMap(type: Class<*>, entry: Entry): HashMap<Class<*>, Entry> {
            val map = HashMap<Class<*>, Entry>()
            map.put(type, entry)
            return map

// ---- first commit, from line 332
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
