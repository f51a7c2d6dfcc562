/*
 * Formats times, file sizes and search matches for display. formatRelativeTime picks a "just now",
 * minutes, hours or days string from resources, and falls back to formatDate for future or
 * month-old times. formatFileSize and formatFileSizeLabel share the same 1024-based unit choice
 * but put the unit after or before the number. waitForTrue runs the polling loop in
 * waitForTrueCoroutine under a timeout.
 */
package app.util3

import all.documentreader.filereader.office.viewer.R
import android.content.Context
import android.os.Build
import android.text.SpannableString
import android.text.Spanned
import android.text.SpannedString
import android.text.style.BackgroundColorSpan
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import app.callbacks2.MultiDispatcher
import app.common.LocaleUtils
import app.core2.AppHelper
import app.util.Logger2
import app.viewer.base.LazyActionRunner2
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout
import java.text.SimpleDateFormat

object TimeUtils {

    fun formatRelativeTime(context: FragmentActivity, timestampMs: Long): String {
        var now = System.currentTimeMillis()
        val last = Logger2.lastTimestamp
        // Logger2.lastTimestamp is kept strictly increasing. If the clock has not moved past it,
        // it is bumped by one and that value is used as now, so two calls in the same millisecond
        // still get different values.
        if (now > last) {
            Logger2.lastTimestamp = now
        } else {
            Logger2.lastTimestamp++
            now = Logger2.lastTimestamp
        }
        val diff = now - timestampMs
        return when {
            // A timestamp in the future (negative diff) is shown as a date rather than a relative
            // time.
            diff < 0 -> formatDate(context, timestampMs)
            diff < 60_000 -> context.getString(R.string.just_now)

            diff < 60_000L * 60 -> {
                // Integer division truncates, so a diff of 119_999 ms gives 1 minute and the
                // singular string is chosen.
                val minutes = diff / 60_000
                if (minutes == 1L) {
                    context.getString(R.string.minute_ago, minutes.toString())
                } else {
                    context.getString(R.string.minutes_ago, minutes.toString())
                }
            }

            diff < 60_000L * 60 * 24 -> {
                // A diff of 7_200_000 ms divided by 3_600_000 gives 2, so the plural hours string
                // is used.
                val hours = diff / (60_000 * 60)
                if (hours == 1L) {
                    context.getString(R.string.hour_ago, hours.toString())
                } else {
                    context.getString(R.string.hours_ago, hours.toString())
                }
            }

            // The cutoff is 30 days; a diff of 30 × 86_400_000 ms or more goes to the else branch
            // and is shown as a date.
            diff < 60_000L * 60 * 24 * 30 -> {
                val days = diff / (60_000 * 60 * 24)
                if (days == 1L) {
                    context.getString(R.string.day_ago2, days.toString())
                } else {
                    val pattern = context.getString(R.string.days_ago2, days.toString())
                    // For more than one day the formatted pattern is handed to
                    // AppHelper.pluralDayWord together with the three literal word arguments, and
                    // its result is returned.
                    AppHelper.pluralDayWord(
                        context,
                        days.toInt(),
                        pattern,
                        "",
                        "днів",
                        "أيام",
                    )
                }
            }

            else -> {
                formatDate(context, timestampMs)
            }
        }
    }

    fun formatFileSize(context: Context, sizeBytes: Long): String {
        try {
            // Units are binary: k = 1024, m = 1_048_576, g = 1_073_741_824. The first bound the
            // size is under picks the unit, and anything of g or more uses GB.
            val k = 1024L
            val m = k * k
            val g = m * k
            return if (sizeBytes < k) {
                // Below 1024 the raw byte count is still shown with one decimal, e.g. 500 bytes
                // gives "500.0" followed by the B string.
                val size = sizeBytes.toFloat()
                // The number uses the configuration's first locale on API 24+ and the deprecated
                // single locale before that, so the decimal separator follows that locale; e.g.
                // 1536 bytes gives "1.5" and the KB string.
                String.format(
                    if (Build.VERSION.SDK_INT >= 24) context.resources.configuration.locales[0]
                    else context.resources.configuration.locale,
                    "%.1f", size
                ) + " " + context.getString(
                    R.string.b
                )
            } else if (sizeBytes < m) {
                val size = sizeBytes * 1.0f / k
                String.format(
                    if (Build.VERSION.SDK_INT >= 24) context.resources.configuration.locales[0]
                    else context.resources.configuration.locale,
                    "%.1f", size
                ) + " " + context.getString(
                    R.string.kb
                )
            } else if (sizeBytes < g) {
                val size = sizeBytes * 1.0f / m
                String.format(
                    if (Build.VERSION.SDK_INT >= 24) context.resources.configuration.locales[0]
                    else context.resources.configuration.locale,
                    "%.1f", size
                ) + " " + context.getString(
                    R.string.mb
                )
            } else {
                val size = sizeBytes * 1.0f / g
                String.format(
                    if (Build.VERSION.SDK_INT >= 24) context.resources.configuration.locales[0]
                    else context.resources.configuration.locale,
                    "%.1f", size
                ) + " " + context.getString(
                    R.string.gb
                )
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            // Any formatting or resource failure yields an empty string instead of an exception.
            return ""
        }
    }

    fun formatDate(context: Context, timestamp: Long): String {
        // Format the timestamp into "MM/dd/yyyy" format
        val locale =
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                // On API 24+ the locale comes from MultiDispatcher.currentLocale; older versions
                // use the configuration's deprecated locale field.
                MultiDispatcher.currentLocale(context)
            } else {
                @Suppress("DEPRECATION")
                context.resources.configuration.locale
            }
        val dateFormat = SimpleDateFormat("MM/dd/yyyy", locale)
        // A new SimpleDateFormat is built on each call, and format(Long) reads the value as epoch
        // milliseconds in the default time zone.
        return dateFormat.format(timestamp)
    }

    fun combineWithSeparator(context: Context, text: String?, size: String): String {
        // In right-to-left layouts the size comes first. A null text is rendered by the string
        // template as "null".
        if (LocaleUtils.isRtl(context)) {
            return "$size · $text"
        } else {
            return "$text · $size"
        }
    }

    /**
     * Uses the same units and locale handling as formatFileSize, but the unit string comes first;
     * e.g. 2_097_152 bytes gives the MB string, a space, then "2.0".
     */
    fun formatFileSizeLabel(context: Context, sizeBytes: Long): String {
        try {
            val k = 1024L
            val m = k * k
            val g = m * k
            return if (sizeBytes < k) {
                val size = sizeBytes.toFloat()
                context.getString(R.string.b) + " " + String.format(
                    if (Build.VERSION.SDK_INT >= 24) context.resources.configuration.locales[0]
                    else context.resources.configuration.locale,
                    "%.1f", size
                )
            } else if (sizeBytes < m) {
                val size = sizeBytes * 1.0f / k
                context.getString(R.string.kb) + " " + String.format(
                    if (Build.VERSION.SDK_INT >= 24) context.resources.configuration.locales[0]
                    else context.resources.configuration.locale,
                    "%.1f", size
                )
            } else if (sizeBytes < g) {
                val size = sizeBytes * 1.0f / m
                context.getString(R.string.mb) + " " + String.format(
                    if (Build.VERSION.SDK_INT >= 24) context.resources.configuration.locales[0]
                    else context.resources.configuration.locale,
                    "%.1f", size
                )
            } else {
                val size = sizeBytes * 1.0f / g
                context.getString(R.string.gb) + " " + String.format(
                    if (Build.VERSION.SDK_INT >= 24) context.resources.configuration.locales[0]
                    else context.resources.configuration.locale,
                    "%.1f", size
                )
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            return ""
        }
    }

    fun highlightSearchText(context: FragmentActivity, rawString: String, searchText: String): Spanned {
        // The match is case-insensitive and only the first occurrence is used; e.g. "doc" in "My
        // Doc.pdf" highlights indices 3 up to 6.
        val startIndex = rawString.indexOf(searchText, 0, true)
        val searchTextLength = searchText.length

        // An empty search term or no match returns the text unstyled as a SpannedString.
        return if (searchTextLength == 0 || startIndex < 0) {
            SpannedString(rawString)
        } else {
            val spannableString = SpannableString(rawString)

            // Highlight the search term
            if (startIndex >= 0) {
                val span1 = BackgroundColorSpan(ContextCompat.getColor(context, R.color.semi_transparent))
                spannableString.setSpan(span1, startIndex, startIndex + searchTextLength, 0)
            }

            spannableString
        }
    }

    suspend fun waitForTrue(
        condition: LazyActionRunner2<Boolean>?,
        timeoutMillis: Long,
        checkIntervalMillis: Long
    ): Boolean {
        try {
            // withTimeout cancels the polling loop after timeoutMillis, and the resulting
            // TimeoutCancellationException becomes false. Callers get true only when the condition
            // turned true in time.
            return withTimeout(timeoutMillis) {
                waitForTrueCoroutine(
                    condition,
                    checkIntervalMillis
                )
            }
        } catch (e: TimeoutCancellationException) {
            return false
        }
    }
}
