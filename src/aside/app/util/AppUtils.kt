// Put aside from src/main/java/app/util/AppUtils.kt: blocks of the first commit's file that were cut out so that the rest
// compiles (cases and members that reach only outside SDKs' decompiled internals, or nothing).
// Kept as they stood, in their file's order; no build compiles this folder.

// ---- first commit, from line 29
import app.stacktrace.StackTraceFilter
import com.google.android.gms.internal.play_billing.zzhe
import dialog.DialogCallback

// ---- first commit, from line 39
import parsing.ContentFormatException
import scheduling.ScheduledTask
import scheduling.TaskScheduler
import scheduling.WorkQueue
import storage.TemplateStorage
import strings.StringDecoder
import text.TextHelper

// ---- first commit, from line 431
        }

        @JvmStatic
        @Throws(ContentFormatException::class)
        fun checkCondition(message: String?, condition: Boolean) {
            if (!condition) {
                throw ContentFormatException.create(null, message)
            }

// ---- first commit, from line 566
        @Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
        @JvmStatic
        fun <E : Enum<E>> enumEntriesOf(entries: Array<E>): EnumEntries<E> = EnumEntriesList(entries)

// ---- first commit, from line 586
        }

        // Rounds a nanosecond duration to the nearest s, ms or µs.
        @JvmStatic
        fun formatDuration(ns: Long): String {
            val value = when {
                ns <= -999500000 -> StringBuilders.appendValue(StringBuilder(), (ns - 500000000) / 1000000000, "")
                ns <= -999500 -> StringBuilders.appendValue(StringBuilder(), (ns - 500000) / 1000000, "")
                ns <= 0L -> StringBuilders.appendValue(StringBuilder(), (ns - 500) / 1000, "")
                ns < 999500 -> StringBuilders.appendValue(StringBuilder(), (ns + 500) / 1000, "")
                ns < 999500000 -> StringBuilders.appendValue(StringBuilder(), (ns + 500000) / 1000000, "")
                else -> StringBuilders.appendValue(StringBuilder(), (ns + 500000000) / 1000000000, "")
            }
            return String.format("", value)
