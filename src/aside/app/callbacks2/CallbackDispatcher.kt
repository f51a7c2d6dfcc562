// Put aside from src/main/java/app/callbacks2/CallbackDispatcher.kt: blocks of the first commit's file that were cut out so that the rest
// compiles (cases and members that reach only outside SDKs' decompiled internals, or nothing).
// Kept as they stood, in their file's order; no build compiles this folder.

// ---- first commit, from line 32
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
import strings.StringResolver
import tasks.TaskListener
import textutil.Concat
import trackselection.DefaultTrackSelector
import ui.Transition

// ---- first commit, from line 309
        }

        @JvmStatic
        fun logConcat(value: String?, prefix: String, tag: String?) {
            zzea.zzf(tag, prefix + value)

// ---- first commit, from line 328
        @JvmStatic
        fun matchesValue(view: pw, value: String?): Boolean {
            return TextUtils.equals(view.ArD().fFV(), value)
        }

        @JvmStatic
        fun logWarning(prefix: String, suffix: String?, tag: String?) {
            Log.warn(tag, StringBuilder(prefix).append(suffix).toString())
        }
