/*
 * Static helpers, exposed to Java through @JvmStatic in the companion object, cover several areas:
 * coroutine launch wrappers, spreadsheet-style number pattern formatting, lookup of ad sources by
 * key string, string decoding, removal of Room FTS sync triggers, localized day-word plurals,
 * locale helpers, and the screens for policy, terms and feedback email. formatByPatternParts
 * splits a multi-section pattern and passes the chosen sections to formatNumberPattern.
 * languageQuery adds a "?lang=" suffix to the policy and terms URLs, and getLocale supplies the
 * language fields of the feedback footer. The instance side only implements TimeSource with the
 * boot-time clock.
 */
@file:Suppress(
    "EXPOSED_FUNCTION_RETURN_TYPE",
    "EXPOSED_PARAMETER_TYPE"
)

package app.core2

import all.documentreader.filereader.office.viewer.R
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.widget.TextView
import androidx.appcompat.widget.WithHint
import androidx.sqlite.db.SupportSQLiteDatabase
import app.adconfig.CollectionUtils
import app.ads.AdSource
import adtypes.NativeSourceType
import app.base.TimeSource
import app.common.LocaleUtils
import app.compat.LocaleListHelper
import app.features.Feature
import app.features.FeatureCatalog
import app.features.FeatureSet

import app.util4.CommonUtils
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.ensureActive
import com.zaldadex.pdfscanner.loglib.LogFileHelper
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import com.bt.producelib.policy.PolicyOverLoadActivity
import com.bt.producelib.term.TermOverLoadActivity
import industries.deepthought.decode.Decoder
import org.tensorflow.lite.DataType
import java.io.File
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets
import java.text.DecimalFormat
import java.util.Collections
import java.util.HashSet
import java.util.Locale
import java.util.Properties
import java.util.ServiceLoader
import java.util.TimeZone
import java.util.concurrent.CancellationException
import java.util.regex.Pattern
import kotlin.math.abs
import kotlin.math.min

class AppHelper : TimeSource {

    companion object {
        @JvmField
        var instance: CallbackAdapter? = null

        /**
         * Checks the whole registry and collects every Feature whose publicName equals
         * featureName, so two registered features may share a name. The method returns true if at
         * least one of them reports isSupported.
         */
        @JvmStatic
        fun isFeatureEnabled(featureName: String): Boolean {
            // forces the feature holder class to load
            val firstFeature = FeatureCatalog.FIRST
            // The unmodifiable wrapper keeps this loop from changing the registry, and the HashSet
            // drops matches that are equal to each other.
            val features: Collection<Feature> = Collections.unmodifiableSet(FeatureSet.registered)
            val matching = HashSet<Feature>()
            for (input in features) {
                if (input.publicName() == featureName) {
                    matching.add(input)
                }
            }
            // A name with no match counts as a caller error and throws, rather than reading as
            // disabled.
            if (matching.isEmpty()) {
                throw RuntimeException("Unknown feature $featureName")
            }
            // One supported match is enough, so with names A(unsupported) and A(supported) the
            // result is true.
            for (input in matching) {
                if (input.isSupported()) {
                    return true
                }
            }
            return false
        }

        /**
         * Only bit 0 of defaults is read and other bits are ignored. With defaults = 1 the given
         * context is dropped, and with 0 it is used. CoroutineStart.DEFAULT schedules the block at
         * once on the resolved dispatcher.
         */
        @JvmStatic
        fun launchCoroutine(
            scope: CoroutineScope,
            context: CoroutineContext,
            block: suspend CoroutineScope.() -> Unit,
            defaults: Int
        ): Job {
            // bit 0 of the defaults mask selects the empty context
            val launchContext: CoroutineContext = if ((defaults and 1) != 0) EmptyCoroutineContext else context
            // The new Job becomes a child of the scope's Job, so cancelling the scope cancels it
            // and an uncaught failure in it cancels the scope.
            return scope.launch(launchContext, CoroutineStart.DEFAULT, block)
        }

        /** The callers' name for launchCoroutine; a null context stands for the empty one. */
        @JvmStatic
        fun startCoroutine(
            scope: CoroutineScope,
            context: CoroutineContext?,
            block: suspend CoroutineScope.() -> Unit,
            defaults: Int
        ): Job = launchCoroutine(scope, context ?: EmptyCoroutineContext, block, defaults)

        /**
         * Passes defaults = 0, so a non-null context is kept as given.
         */
        @JvmStatic
        fun startCoroutine(scope: CoroutineScope, context: CoroutineContext?, block: suspend CoroutineScope.() -> Unit): Job =
            startCoroutine(scope, context, block, 0)

        /** Another of the callers' names for launchCoroutine (the debug panel's). */
        @JvmStatic
        fun launch(scope: CoroutineScope, context: CoroutineContext?, block: suspend CoroutineScope.() -> Unit, defaults: Int): Job =
            startCoroutine(scope, context, block, defaults)

        /**
         * Interleaves two strings one character at a time, starting with input1, which must be the
         * same length as input2 or exactly one longer. Example: "ace" and "bd" give "abcde".
         */
        @JvmStatic
        fun interleave(input1: String, input2: String): String {
            val difference = input1.length - input2.length
            // difference is input1.length minus input2.length. Any other length pairing is
            // rejected here, for example "ab" with "abc" (difference -1).
            if (difference < 0 || difference > 1) throw IllegalArgumentException("Invalid input received")

            val merged = StringBuilder(input1.length + input2.length)
            for (i in input1.indices) {
                merged.append(input1[i])
                // When input1 is one longer, its last character has no partner, and this guard
                // keeps the loop from indexing past input2.
                if (input2.length > i) {
                    merged.append(input2[i])
                }
            }
            return merged.toString()
        }

        /**
         * Fills EditorInfo.hintText from the nearest ancestor that implements WithHint, so an
         * input method can show a hint owned by a wrapping layout.
         */
        @JvmStatic
        fun setEditorHintText(editorInfo: EditorInfo, i: InputConnection?, view: TextView) {
            // Does nothing without an InputConnection or when a hint is already set, so a hint
            // already in editorInfo is never overwritten.
            if (i != null && editorInfo.hintText == null) {
                var parent = view.parent
                // Walks up parents while they are Views and stops at the view root, which is not a
                // View, without finding a hint.
                while (parent is View) {
                    if (parent is WithHint) {
                        val hint = parent.hint
                        editorInfo.hintText = hint
                        return
                    }
                    parent = parent.parent
                }
            }
        }

        /**
         * Formats value with a DecimalFormat pattern that may contain one '*' marker, which
         * DecimalFormat itself does not get. The marker is removed before formatting and put back
         * at the same index in the output.
         */
        @JvmStatic
        fun formatNumberPattern(numberFormatPattern: String, value: Double): String {
            val numberFormatPatterns = Pattern.compile(";").split(numberFormatPattern)
            val indexOfAsterisk = numberFormatPattern.indexOf("*")
            // A value within 1e-6 of zero, in a pattern with a single section containing '-', is
            // not formatted.
            // The pattern is rendered literally instead: the text up to and including '*', then
            // the pattern with '#' removed and '?' shown as a space, taken from one character
            // before the first '-'.
            if (abs(value) < 1e-6 && numberFormatPatterns.size == 1 && numberFormatPattern.indexOf('-') >= 0) {
                // Worked example of the zero branch with pattern "*#-?": the prefix is "*", the
                // hyphen is at 2 in the original pattern, the stripped text is "*- ", and
                // substring(1) gives "- ", so the result is "*- ".
                val beforeMainPattern = numberFormatPattern.substring(0, indexOfAsterisk + 1)
                val indexOfHyphen = numberFormatPattern.indexOf('-')
                // The hyphen index comes from the original pattern but is applied to this stripped
                // copy, whose indices move left by one for every '#' removed before the hyphen.
                val afterMainPattern = numberFormatPattern.replace("#", "").replace("?", " ")
                return beforeMainPattern + afterMainPattern.substring(indexOfHyphen - 1, afterMainPattern.length)
            } else {
                // Example: "#,##0.00*" becomes "#,##0.00", so 1234.5 formats as "1,234.50".
                val mainPattern = numberFormatPattern.replace("*", "")
                val decimalFormat = DecimalFormat(mainPattern)
                decimalFormat.format(value)
                // DecimalFormat rounds HALF_EVEN by default, so 0.125 at two decimals would give
                // "0.12". Moving the value 1e-9 away from zero gives "0.13", so exact halves round
                // away from zero.
                val delta = 1e-9
                var formattedValue = value
                if (formattedValue > 0) {
                    formattedValue += delta
                } else if (formattedValue < 0) {
                    formattedValue -= delta
                }
                val formattedDouble = decimalFormat.format(formattedValue)
                // Without '*' the formatted text is returned unchanged.
                if (indexOfAsterisk < 0) return formattedDouble
                // The '*' goes back at its index in the pattern, counted in the formatted output.
                // The output must be at least indexOfAsterisk characters long, or substring
                // throws.
                return formattedDouble.substring(0, indexOfAsterisk) + "*" + formattedDouble.substring(
                    indexOfAsterisk,
                    formattedDouble.length
                )
            }
        }

        @JvmStatic
        fun runBlocking(block: suspend CoroutineScope.() -> Unit) {
            // The block runs on the calling thread's event loop. An interrupt cancels it and is
            // rethrown, and a failed coroutine's cause is rethrown on the calling thread.
            kotlinx.coroutines.runBlocking(EmptyCoroutineContext, block)
        }

        /**
         * Picks pattern sections by count. One or two sections go to formatNumberPattern
         * unchanged. With three or four, a non-zero value uses the first two sections and zero
         * uses the third. Five or more sections return an empty string.
         */
        @JvmStatic
        fun formatByPatternParts(input: String, value: Double): String {
            val inputFormats = Pattern.compile(";").split(input)
            return when (inputFormats.size) {
                1 -> formatNumberPattern(inputFormats[0], value)
                2 -> formatNumberPattern(inputFormats[0] + ";" + inputFormats[1], value)
                // Example: with "0.0;(0.0);zero" and value 0, the third section "zero" is
                // formatted with 0.0. The sections in the two-section string passed on are never
                // treated as zero by formatNumberPattern's single-section check.
                3, 4 -> if (abs(value) > 1e-6) {
                    formatNumberPattern(inputFormats[0] + ";" + inputFormats[1], value)
                } else {
                    formatNumberPattern(inputFormats[2], 0.0)
                }
                else -> ""
            }
        }

        /**
         * Each matching key adds at most one source to addedAdSources, keeping the caller's key
         * order in that list.
         */
        @JvmStatic
        fun addBannerAdItem(
            key: String,
            socialPlusMopubAdConfigs: ArrayList<*>,
            addedAdSources: ArrayList<AdSource>
        ) {
            // The exact "am-" keys pass only their last letter as the tier. Keys with the "ad_m-"
            // prefix pass the whole key. Unmatched keys, and a null from findSource, add
            // nothing.
            when {
                key == "am-b-h" -> {
                    CollectionUtils.findSource(NativeSourceType.BANNER, "h", socialPlusMopubAdConfigs)
                        ?.let { addedAdSources.add(it) }
                }
                key == "am-b-m" -> {
                    CollectionUtils.findSource(NativeSourceType.BANNER, "m", socialPlusMopubAdConfigs)
                        ?.let { addedAdSources.add(it) }
                }
                key == "am-b-r" -> {
                    CollectionUtils.findSource(NativeSourceType.BANNER, "r", socialPlusMopubAdConfigs)
                        ?.let { addedAdSources.add(it) }
                }
                key == "am-n-h" -> {
                    CollectionUtils.findSource(NativeSourceType.NATIVE_BANNER, "h", socialPlusMopubAdConfigs)
                        ?.let { addedAdSources.add(it) }
                }
                key == "am-n-m" -> {
                    CollectionUtils.findSource(NativeSourceType.NATIVE_BANNER, "m", socialPlusMopubAdConfigs)
                        ?.let { addedAdSources.add(it) }
                }
                key == "am-n-r" -> {
                    CollectionUtils.findSource(NativeSourceType.NATIVE_BANNER, "r", socialPlusMopubAdConfigs)
                        ?.let { addedAdSources.add(it) }
                }
                key.startsWith("ad_m-b-") -> {
                    CollectionUtils.findSource(NativeSourceType.BANNER, key, socialPlusMopubAdConfigs)
                        ?.let { addedAdSources.add(it) }
                }
                key.startsWith("ad_m-nb-") -> {
                    CollectionUtils.findSource(NativeSourceType.NATIVE_BANNER, key, socialPlusMopubAdConfigs)
                        ?.let { addedAdSources.add(it) }
                }
            }
        }

        /**
         * Follows the same key scheme as the banner lookup, with the "am-i-" tiers and the
         * "ad_m-i-" prefix mapped to INTERSTITIAL. Unmatched keys, and a null from findSource, add
         * nothing.
         */
        @JvmStatic
        fun addInterstitialAdItem(
            key: String,
            socialPlusMopubAdConfigs: ArrayList<*>,
            addedAdSources: ArrayList<AdSource>
        ) {
            when {
                key == "am-i-h" -> {
                    CollectionUtils.findSource(NativeSourceType.INTERSTITIAL, "h", socialPlusMopubAdConfigs)
                        ?.let { addedAdSources.add(it) }
                }
                key == "am-i-m" -> {
                    CollectionUtils.findSource(NativeSourceType.INTERSTITIAL, "m", socialPlusMopubAdConfigs)
                        ?.let { addedAdSources.add(it) }
                }
                key == "am-i-r" -> {
                    CollectionUtils.findSource(NativeSourceType.INTERSTITIAL, "r", socialPlusMopubAdConfigs)
                        ?.let { addedAdSources.add(it) }
                }
                key.startsWith("ad_m-i-") -> {
                    CollectionUtils.findSource(NativeSourceType.INTERSTITIAL, key, socialPlusMopubAdConfigs)
                        ?.let { addedAdSources.add(it) }
                }
            }
        }

        /**
         * The exact keys "am-n-h/m/r" match here as NATIVE, while the banner lookup reads the same
         * keys as NATIVE_BANNER, so which method the caller uses decides the type.
         */
        @JvmStatic
        fun addNativeAdItem(
            key: String,
            socialPlusMopubAdConfigs: ArrayList<*>,
            addedAdSources: ArrayList<AdSource>
        ) {
            when {
                key == "am-n-h" -> {
                    CollectionUtils.findSource(NativeSourceType.NATIVE, "h", socialPlusMopubAdConfigs)
                        ?.let { addedAdSources.add(it) }
                }
                key == "am-n-m" -> {
                    CollectionUtils.findSource(NativeSourceType.NATIVE, "m", socialPlusMopubAdConfigs)
                        ?.let { addedAdSources.add(it) }
                }
                key == "am-n-r" -> {
                    CollectionUtils.findSource(NativeSourceType.NATIVE, "r", socialPlusMopubAdConfigs)
                        ?.let { addedAdSources.add(it) }
                }
                key.startsWith("ad_m-n-") -> {
                    CollectionUtils.findSource(NativeSourceType.NATIVE, key, socialPlusMopubAdConfigs)
                        ?.let { addedAdSources.add(it) }
                }
            }
        }

        /**
         * Keys "am-s-h/m/r" pass only their tier letter, and keys with the "ad_m-o-" prefix pass
         * the whole key. Each match adds at most one OTHER source to reorderedAds.
         */
        @JvmStatic
        fun addOtherAdItem(
            inputAd: String,
            preferredAds: ArrayList<*>,
            reorderedAds: ArrayList<AdSource>
        ) {
            when {
                inputAd == "am-s-h" -> {
                    CollectionUtils.findSource(NativeSourceType.OTHER, "h", preferredAds)?.let {
                        reorderedAds.add(it)
                    }
                }
                inputAd == "am-s-m" -> {
                    CollectionUtils.findSource(NativeSourceType.OTHER, "m", preferredAds)?.let {
                        reorderedAds.add(it)
                    }
                }
                inputAd == "am-s-r" -> {
                    CollectionUtils.findSource(NativeSourceType.OTHER, "r", preferredAds)?.let {
                        reorderedAds.add(it)
                    }
                }
                inputAd.startsWith("ad_m-o-") -> {
                    CollectionUtils.findSource(NativeSourceType.OTHER, inputAd, preferredAds)?.let {
                        reorderedAds.add(it)
                    }
                }
            }
        }

        /**
         * Starts the block at once in the scope as a child Deferred. A failure is rethrown from
         * await and also cancels the parent scope.
         */
        @JvmStatic
        fun asyncCoroutine(scope: CoroutineScope, block: suspend CoroutineScope.() -> Unit): Deferred<Unit> {
            return scope.async(EmptyCoroutineContext, CoroutineStart.DEFAULT, block)
        }

        /**
         * Does nothing when the context has no Job. A null error makes cancel build its own
         * CancellationException.
         */
        @JvmStatic
        fun cancelJob(context: CoroutineContext, error: CancellationException?) {
            val job = context[Job]
            job?.cancel(error)
        }

        /**
         * Throws NullPointerException with the given message for a null value, and returns
         * normally otherwise.
         */
        @JvmStatic
        fun checkNotNull(value: Any?, messageClosure: String) {
            if (value == null)
                throw NullPointerException(messageClosure)
        }

        /**
         * Turns input into a string through Decoder, and the three methods below are aliases of
         * it.
         */
        @JvmStatic
        fun decodeString(input: String, codeValue: String): String {
            // When Decoder.a is false, the bytes are input's own bytes in the platform default
            // charset. Otherwise they come from Decoder.decodeBytesNative with codeValue. In both
            // cases they are read as UTF-8.
            val byteArray = if (!Decoder.a) input.toByteArray(Charset.defaultCharset()) else Decoder.decodeBytesNative(input, codeValue)
            return String(byteArray, StandardCharsets.UTF_8)
        }

        @JvmStatic
        fun decode(input: String, codeValue: String): String = decodeString(input, codeValue)

        /** The decoder under the other names that its callers use for it. */
        @JvmStatic
        fun V(input: String, codeValue: String): String = decodeString(input, codeValue)

        @JvmStatic
        fun tag(input: String, codeValue: String): String = decodeString(input, codeValue)

        /**
         * Drops every trigger whose name starts with "room_fts_content_sync_", leaving all other
         * triggers in place.
         */
        @JvmStatic
        fun dropFtsSyncTriggers(db: SupportSQLiteDatabase) {
            // All names are read and the cursor is closed by use before any DROP runs, so
            // sqlite_master is not changed while it is being iterated.
            val triggers = buildList {
                db.query("SELECT name FROM sqlite_master WHERE type = 'trigger'").use { cursor ->
                    while (cursor.moveToNext()) {
                        add(cursor.getString(0))
                    }
                }
            }
            for (trigger in triggers) {
                // IF EXISTS keeps a trigger that is already gone from raising an error.
                if (trigger.startsWith("room_fts_content_sync_")) {
                    db.execSQL("DROP TRIGGER IF EXISTS $trigger")
                }
            }
        }

        /**
         * Throws CancellationException if the context's Job is no longer active, and returns
         * quietly when the context has no Job.
         */
        @JvmStatic
        fun checkJobActive(coroutine: CoroutineContext) {
            val d = coroutine[Job] ?: return
            d.ensureActive()
        }

        /**
         * Replaces the placeholder in string that belongs to the saved locale's ordinal with a day
         * word picked for day. Ordinal 1 uses dayPluralPatternAr, 12 uses dayPluralPatternRu, and
         * 18 uses dayPluralPatternUk. Any other ordinal returns string unchanged.
         */
        @JvmStatic
        fun pluralDayWord(
            context: Context, day: Int, string: String,
            dayPluralPatternRu: String,
            dayPluralPatternUk: String, dayPluralPatternAr: String
        ): String {
            // getSavedLocale is called here and again below. Both calls must return the same
            // ordinal for the word and the placeholder to match.
            val plural = when (LocaleUtils.getSavedLocale(context).ordinal) {
                1 -> if (day in 3..10) "أيام" else "يوم"
                12 -> {
                    val lastDigit = day % 10
                    // Example for ordinal 12: day 12 gives "дней" because 11..14 is checked first,
                    // day 21 gives "день", day 22 gives "дня", and day 25 gives "дней".
                    if (day in 11..14) {
                        "дней"
                    } else if (lastDigit == 1) {
                        "день"
                    } else if (lastDigit == 2 || lastDigit == 3 || lastDigit == 4) {
                        "дня"
                    } else {
                        "дней"
                    }
                }
                18 -> {
                    val lastDigit = day % 10
                    if (day in 11..14) {
                        "днів"
                    } else if (lastDigit == 1) {
                        "день"
                    } else if (lastDigit == 2 || lastDigit == 3 || lastDigit == 4) {
                        "дні"
                    } else {
                        "днів"
                    }
                }
                else -> ""
            }

            // An empty placeholder leaves string as it is, instead of having replace put the word
            // between every character.
            return when (LocaleUtils.getSavedLocale(context).ordinal) {
                1 -> if (dayPluralPatternAr.isEmpty()) string else string.replace(dayPluralPatternAr, plural)
                12 -> if (dayPluralPatternRu.isEmpty()) string else string.replace(dayPluralPatternRu, plural)
                18 -> if (dayPluralPatternUk.isEmpty()) string else string.replace(dayPluralPatternUk, plural)
                else -> string
            }
        }

        /**
         * Returns "" when there is no locale or its language is empty. Otherwise it returns
         * "?lang=" followed by the language alone, or by CommonUtils.join of language and country
         * when a country is set.
         */
        @JvmStatic
        fun languageQuery(context: Context): String {
            context.resources.configuration.locale?.let {
                var languageQuery = ""
                val language = it.language
                if (!TextUtils.isEmpty(language)) {
                    languageQuery += "?lang="
                    val country = it.country
                    // Country is added only when non-empty, so a language-only locale yields
                    // "?lang=" plus the language.
                    languageQuery += if (!TextUtils.isEmpty(country))
                        CommonUtils.join('_', language, country)
                    else
                        language
                }
                return languageQuery
            }
            return ""
        }

        /**
         * On API 24 and later the first entry of the configuration's locale list is used. Earlier
         * versions have only the single locale field.
         */
        @JvmStatic
        fun getLocale(context: Context): Locale {
            val currentApiVersion = Build.VERSION.SDK_INT
            val config = context.resources.configuration
            return if (currentApiVersion >= 24) LocaleListHelper.firstLocale(config.locales) else config.locale
        }

        /**
         * Offers the exception to every CoroutineExceptionHandler found through ServiceLoader,
         * then always passes it to the current thread's uncaught-exception handler.
         */
        @JvmStatic
        fun handleCoroutineException(exception: Throwable, context: CoroutineContext) {
            for (e in ServiceLoader.load(CoroutineExceptionHandler::class.java, CoroutineExceptionHandler::class.java.classLoader)) {
                try {
                    e.handleException(context, exception)
                } catch (t: Throwable) {
                    // A handler that fails with a different throwable is reported in a wrapper
                    // that carries the original as suppressed. If it rethrows the same object,
                    // that object is reported as it is.
                    val ex = if (exception !== t) {
                        RuntimeException("Exception while trying to handle coroutine exception", t).apply {
                            addSuppressed(exception)
                        }
                    } else {
                        exception
                    }
                    Thread.currentThread().let { it.uncaughtExceptionHandler.uncaughtException(it, ex) }
                }
            }
            // The context's text is attached as a suppressed exception so the report shows where
            // the coroutine ran.
            try {
                exception.addSuppressed(RuntimeException(context.toString()))
            } catch (t: Throwable) {
                // a failing addSuppressed is ignored
            }
            // Java's getUncaughtExceptionHandler falls back to the thread's group when no handler
            // is set, so this call has a target.
            Thread.currentThread().let { it.uncaughtExceptionHandler.uncaughtException(it, exception) }
        }

        @JvmStatic
        suspend fun <T> withCoroutineContext(context: CoroutineContext, block: suspend CoroutineScope.() -> T): T =
            // A cancelled caller throws its CancellationException at once and the block never runs.
            // The same interceptor runs the block undispatched; a different one dispatches it.
            withContext(context, block)

        /**
         * Maps 0..5 to 1..6 (mapping 3 gives 4). Any other input, negative or above 5, gives 1.
         */
        @JvmStatic
        fun lookupOneToSix(mapping: Int): Int {
            val values = intArrayOf(1, 2, 3, 4, 5, 6)
            for (value in values) {
                if (value - 1 == mapping) {
                    return value
                }
            }
            return 1
        }

        /**
         * Maps DataType by ordinal to a short type name. Ordinals 2 and 7 both give "byte", and
         * ordinals outside 0..7 throw.
         */
        @JvmStatic
        fun dataTypeName(dataType: DataType): String {
            return when (dataType.ordinal) {
                0 -> "float"
                1 -> "int"
                2, 7 -> "byte"
                3 -> "long"
                4 -> "string"
                5 -> "bool"
                6 -> "short"
                else -> throw IllegalArgumentException("DataType error: DataType $dataType is not supported yet")
            }
        }

        /**
         * Sets or clears bit 0 only: flags 6 with on gives 7, and flags 7 with off gives 6. All
         * other bits are kept.
         */
        @JvmStatic
        fun setBitFlag(flags: Int, on: Boolean): Int {
            val mask = 1
            return if (on) flags or mask else flags and mask.inv()
        }

        /**
         * Opens the policy screen with the localized URL, the optional email and the title from
         * resources, then writes one line to the log helper.
         */
        @JvmStatic
        fun openPolicyActivity(context: Context, email: String?, url: String) {
            val title = context.getString(R.string.text_privacy_policy_title)
            val intent =
                Intent(context, PolicyOverLoadActivity::class.java)
            // languageQuery is appended to the given URL, so url must not already contain a query
            // string, or a second '?' appears.
            intent.putExtra("url", url + languageQuery(context))
            intent.putExtra("email", email)
            intent.putExtra("title", title)
            context.startActivity(intent)
            helpers.AppHelper.logToCrashlytics("Consent: open Policy Activity")
        }

        /**
         * Like the policy screen, but without an email extra and with the title given by the
         * caller.
         */
        @JvmStatic
        fun openTermActivity(context: Context, title: String?, url: String) {
            val intent =
                Intent(context, TermOverLoadActivity::class.java)
            intent.putExtra("url", url + languageQuery(context))
            intent.putExtra("title", title)
            context.startActivity(intent)
        }

        /** The feedback page's form: [onSent] runs once the email app was asked to open. */
        @JvmStatic
        fun sendFeedbackEmail(
            activity: Activity, email: String, subjectString: String, content: String,
            supportName: String, additionalFiles: ArrayList<Uri>?, onSent: () -> Unit
        ) {
            // Passing null as String? selects the toolName overload, so no tool name goes into the
            // footer. That overload catches its own errors, so onSent runs even when no email app
            // opened.
            sendFeedbackEmail(activity, email, subjectString, content, supportName, additionalFiles, null as String?)
            onSent()
        }

        /**
         * Appends a bracketed device footer to content and sends it, with any attachments, through
         * an ACTION_SEND_MULTIPLE intent.
         */
        @JvmStatic
        fun sendFeedbackEmail(
            activity: Activity,
            email: String,
            subjectString: String,
            content: String,
            supportName: String,
            additionalFiles: ArrayList<Uri>?,
            toolName: String?
        ) {
            val contentString = StringBuilder(content)
            // The footer has the form "(tool, App v…, Model …, OS v…, Screen WxH, lang,
            // lang_COUNTRY, zone, support)". The tool and support parts appear only when
            // non-empty.
            contentString.append("\n\n\n(")
            if (toolName != null && toolName.isNotEmpty()) {
                contentString.append(toolName)
                contentString.append(", ")
            }
            var version = ""
            try {
                val properties = Properties()
                // A missing config.properties or package lookup lands in the catch, and the footer
                // then shows "App " with no version.
                activity.assets.open("config.properties").use { properties.load(it) }
                if (properties.containsKey("version")) {
                    version = "v" + activity.packageManager
                        .getPackageInfo(activity.packageName, 0).versionName + properties.getProperty("version")
                }
            } catch (e: Throwable) {
                e.printStackTrace()
                version = ""
            }
            // version is the versionName followed by the asset's version property, for example
            // "v1.2" and "3" giving "v1.23".
            contentString.append("${"App "}$version")
            contentString.append(", Model " + Build.BRAND + " " + Build.MODEL)
            contentString.append(", OS v" + Build.VERSION.RELEASE)
            contentString.append(", Screen ")
            contentString.append(
                activity.resources.displayMetrics.widthPixels.toString() + "x" + activity.resources.displayMetrics.heightPixels
            )
            contentString.append(", ")
            contentString.append(getLocale(activity).language)
            contentString.append(", ")
            // The application context is preferred for the second locale, so the footer can show
            // the activity's language and the app-wide locale side by side.
            var context: Context? = activity.applicationContext
            if (context == null) {
                context = activity
            }
            val locale = getLocale(context)
            contentString.append(locale.language + "_" + locale.country)
            contentString.append(", ")
            contentString.append(TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT))
            if (supportName.isNotEmpty()) {
                contentString.append(", ")
                contentString.append(supportName)
            }
            contentString.append(")")
            try {
                // Any failure while building or launching the intent, including a missing email
                // app, is printed and swallowed.
                val i = Intent(Intent.ACTION_SEND_MULTIPLE)
                i.type = "application/octet-stream"
                i.putExtra("android.intent.extra.EMAIL", arrayOf(email))
                i.putExtra(
                    "android.intent.extra.SUBJECT",
                    subjectString
                )
                i.putExtra(Intent.EXTRA_TEXT, contentString.toString())
                val uris = ArrayList<Uri>()
                if (additionalFiles != null) {
                    for (uri in additionalFiles) {
                        uris.add(uri)
                    }
                }
                // A failing ensureLogFile does not stop the email. The crash log is attached
                // only if it exists and is non-empty.
                try {
                    LogFileHelper.ensureLogFile(activity)
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
                val crashFile = File(
                    LogFileHelper.getLogDir(
                        activity
                    ) + "/crash.log"
                )
                if (crashFile.exists() && crashFile.length() > 0) {
                    // The authority is the package name plus ".provider", and it must match a
                    // FileProvider declared in the manifest, or getUriForFile throws and the send
                    // is skipped.
                    uris.add(
                        androidx.core.content.FileProvider.getUriForFile(
                            activity,
                            activity.application.packageName + ".provider", crashFile
                        )
                    )
                }
                if (uris.isNotEmpty()) {
                    i.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
                }
                // Gmail is preferred, then com.android.email. When neither is installed, the
                // system resolves the intent among the apps that accept it.
                if (LocaleUtils.isPackageInstalled(activity, "com.google.android.gm")) {
                    i.setPackage("com.google.android.gm")
                } else if (LocaleUtils.isPackageInstalled(activity, "com.android.email")) {
                    i.setPackage("com.android.email")
                }
                // The result comes back to this activity's onActivityResult with request code 651.
                activity.startActivityForResult(i, 651)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Time since boot in milliseconds, sleep included, and never reset by wall-clock changes.
     */
    override fun elapsedRealtime(): Long {
        return SystemClock.elapsedRealtime()
    }

    /**
     * Both methods always throw NullPointerException and ignore every argument.
     */
    fun unimplemented(value: Any?) {
        throw NullPointerException()
    }

    fun unsupported(message: String, infix: String, value: Any?) {
        throw NullPointerException()
    }
}
