/*
 * Gathers static helpers that other screens call: ad-click analytics events and ad source lists,
 * PDF opening, locale mapping to AppLanguage, cache-file naming, XML parser checks, argument
 * checks and marker-based text highlighting. Every failure is reported through logException. It
 * prints the stack trace, writes a Logger2 line, launches a DebugLogTask on the IO dispatcher when
 * an application is set and debug flags are on, and records to Crashlytics. An instance also acts
 * as a ViewModelProvider.Factory. It reads total device memory from /proc/meminfo once and caches
 * the result in a companion field that all instances share.
 */
package app.errors




import H8.ViewUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope


import app.core2.AppHelper as CoreAppHelper
import app.core2.CoreState

import app.callbacks2.LocaleUtils

import all.documentreader.filereader.office.viewer.ProApplication
import all.documentreader.filereader.office.viewer.wps.pdf.helper.PdfHelper

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.os.Build
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.webkit.MimeTypeMap

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import kotlinx.coroutines.CancellableContinuation

import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.io.IOException
import java.util.ArrayList
import java.util.Locale
import java.util.regex.Matcher
import java.util.regex.Pattern

import lib.android.wps.system.ReaderMarker
import lib.pdfeditor.ZjPDFCore

import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException


import app.util4.CommonUtils

import Q.PdfFontUtils
import E.AppConfig
import E4.AdSlotParams
import app.base.EdgeToEdgeActivity
import d6.AppLanguage
import app.menu.TextSpan
import nc.AdSource
import z6.AdAccountSourceType
import app.ref.FloatValue
import G3.LayoutState
import B6.AdError
import bf.OutlineState
import vc.Logger2
import f6.AdDebugFlags
import f6.DebugLogTask
import Z5.SharedData

/**
 * Implements ViewModelProvider.Factory by calling a no-argument constructor through reflection,
 * and caches the device's total memory; all other helpers live in the companion object.
 */
class AppHelper : ReaderMarker, ViewModelProvider.Factory {

    companion object {

        @JvmField
        var instance: AppHelper? = null

        // Total memory in bytes, -1 until read from /proc/meminfo
        @JvmField
        var cachedTotalMemory: Long = -1L

        @JvmField
        var sharedData: SharedData? = null

        @JvmField
        var firstCounter = 10

        @JvmField
        var secondCounter = 10

        @JvmField
        var thirdCounter = 10

        @JvmField
        var fourthCounter = 10

        @JvmField
        var coreState: CoreState? = null

        @JvmField
        var factory: AppHelper? = null

        @JvmField
        var configHolder: PdfFontUtils? = null

        /**
         * Read by logException. While this is null, debug log tasks are never launched, even when
         * debug flags are on.
         */
        @JvmField
        var application: ProApplication? = null


        /**
         * Builds "ad_click_churn_jump_<text>_<source>", where the source comes from
         * mapCountryCode(font). For example, font "FB" with text "x" logs
         * "ad_click_churn_jump_x_face". An unmapped font code logs nothing.
         */
        @JvmStatic
        fun trackAdClickChurn(textSpan: TextSpan) {
            val sourceName = mapCountryCode(textSpan.font)
            return if(sourceName.isEmpty()) {
                return
            } else {
                val churn = "ad_click_churn_" + "jump_" + textSpan.text + "_" + sourceName

                CommonUtils.logEvent("ad", churn)
            }
        }

        /**
         * Like trackAdClickChurn, but adds a bucket taken from AppConfig.maxSize: 1 or 2 gives
         * open, 4, 5, 7 or 8 gives noti, and anything else, including 3 and 6, gives other. For
         * example, font "A", text "t" and maxSize 5 log "ad_click_churn_jump_back_t_noti_adm". A
         * null span or an unmapped font logs nothing.
         */
        @JvmStatic
        fun trackAdClickChurnBack(textSpan: TextSpan?) {
            if (textSpan == null) return
            val sourceName = mapCountryCode(textSpan.font)

            if (sourceName.isEmpty()) return
            val value: String
            value = when (AppConfig.maxSize) {
                1, 2 -> "open"
                4, 5, 7, 8 -> "noti"
                else -> "other"
            }
            CommonUtils.logEvent("ad", "ad_click_churn_" + "jump_back_" + textSpan.text + "_" + value + "_" + sourceName)
        }


        /** Opens the PDF at [path] again (the PDF screen's reload after an edit); null when it can't be opened. */
        @JvmStatic
        fun openCore(context: Context, path: String?): lib.pdfeditor.ZjPDFCore? {
            // A null or empty path returns null without trying to construct anything or logging.
            if (path.isNullOrEmpty()) return null
            return try {
                lib.pdfeditor.ZjPDFCore(context, path)
            } catch (e: Throwable) {
                logException("openCore", e)
                null
            }
        }

        /** The callers' name for [logException]. */
        @JvmStatic
        fun reportError(tag: String, e: Throwable) = logException(tag, e)

        /**
         * Runs in a fixed order: print the stack trace, write a Logger2 line, optionally launch
         * the debug task, then record to Crashlytics. It returns normally and never rethrows.
         */
        @JvmStatic
        fun logException(tag:String, e: Throwable) {
            e.printStackTrace()
            // The prefix tells Errors, Exceptions and other Throwables apart in the log line.
            if (e is Error) {
                Logger2.log("Error : $tag $e")
            } else if (e is Exception) {
                Logger2.log("Exception : $tag $e")
            } else {
                Logger2.log("Throwable : $tag $e")
            }
            // Copying the field to a local means the null check and the use see the same value,
            // even if another thread changes the field in between.
            val app = application
            if (app != null && AdDebugFlags.enabled) {
                // The task runs in GlobalScope, so it is tied to no lifecycle and is never
                // cancelled along with a screen.
                CoreAppHelper.launchCoroutine(
                    GlobalScope,
                    Dispatchers.IO,
                    DebugLogTask(app, "$tag $e", null),
                    2
                )
            }
            // Every throwable is recorded here, whatever the debug flags say.
            FirebaseCrashlytics.getInstance().recordException(e)
        }


        /**
         * Unlike openCore, this has no guard for an empty path, and it also counts pages and
         * clears the shared outline state. Any failure gives null after it has been logged.
         */
        @JvmStatic
        fun openPdfDocument(
            context: Context,
            filePath: String
        ): ZjPDFCore? {

            return try {
                val core = ZjPDFCore(
                    context,
                    filePath
                )

                // The page count is thrown away. Calling it here means a document that fails on
                // counting throws inside this try and yields null, rather than returning a core
                // that is broken.
                core.countPages()

                // The shared outline is cleared only after a successful open. A failed open leaves
                // the previous outline in place.
                OutlineState.instance = null

                core

            } catch (e: Throwable) {

                logException(
                    CoreAppHelper.decodeString(
                        "",
                        ""
                    ), e
                )

                null
            }
        }


        // Pads the set with an empty animator that lasts as long as the longest one
        @JvmStatic
        fun playAnimatorsTogether(animatorSet: AnimatorSet, animators: ArrayList<Animator>) {
            var totalDuration = 0L
            val size: Int = animators.size
            var i = 0
            while (i < size) {
                val animator: Animator = animators[i]
                val previous: Long = totalDuration
                // Each animator ends at its duration plus its start delay, and the longest end
                // wins. For example, 300 ms with a 100 ms delay and 350 ms with no delay give 400.
                totalDuration = kotlin.math.max(
                    previous,
                    animator.duration + animator.startDelay
                )
                i++
            }
            // The padding animates 0 to 0, so it changes nothing but keeps the set running for
            // totalDuration. It is inserted at index 0 of the caller's own list, so that list
            // grows by one.
            val padding: ValueAnimator = ValueAnimator.ofInt(0, 0)
            padding.duration = totalDuration
            animators.add(0, padding)
            animatorSet.playTogether(animators)
        }

        /**
         * Resumes only a continuation that is still active, so one that was already resumed or
         * cancelled is skipped. Anything thrown by the resumption is logged instead of propagated.
         */
        @JvmStatic
        fun resumeSafely(
            continuation: CancellableContinuation<Any?>,
            value: Any?
        ) {
            try {
                if (continuation.isActive) {
                    continuation.resumeWith(Result.success(value))
                }
            } catch (e: Exception) {
                logException(
                    CoreAppHelper.decodeString(
                        "",
                        ""
                    ), e
                )
            }
        }

        /**
         * Compares the language and country lowercased with Locale.ROOT. "in" and "id" both give
         * IN. Italian counts only with country Italy, so Locale("it", "CH") falls through to EN.
         * Portuguese in any country, such as pt-PT, gives PT_BR. Chinese is passed to
         * resolveChineseLocale, and any language not listed gives EN.
         */
        @JvmStatic
        fun toAppLanguage(locale: Locale): AppLanguage {
            val lang = locale.language.lowercase(Locale.ROOT)
            val country = locale.country.lowercase(Locale.ROOT)

            return when {
                lang == "en" -> AppLanguage.EN
                lang == "ar" -> AppLanguage.AR
                lang == "es" -> AppLanguage.ES
                lang == "fr" -> AppLanguage.FR
                lang == "in" || lang == "id" -> AppLanguage.IN
                lang == "it" && country == "it" -> AppLanguage.IT
                lang == "ms" -> AppLanguage.MS
                lang == "pt" && country == "br" -> AppLanguage.PT_BR
                lang == "pt" -> AppLanguage.PT_BR
                lang == "ru" -> AppLanguage.RU
                lang == "tr" -> AppLanguage.TR
                lang == "zh" -> resolveChineseLocale(country, locale)
                lang == "ko" -> AppLanguage.KO
                lang == "de" -> AppLanguage.DE
                lang == "ja" -> AppLanguage.JA
                lang == "vi" -> AppLanguage.VI
                lang == "fa" -> AppLanguage.FA
                lang == "uk" -> AppLanguage.UK
                lang == "fil" -> AppLanguage.FIL
                lang == "ur" -> AppLanguage.UR
                lang == "uz" -> AppLanguage.UZ
                lang == "th" -> AppLanguage.TH
                lang == "pl" -> AppLanguage.PL
                else -> AppLanguage.EN
            }
        }


        /**
         * Maps each language back to a Locale. Because this is an exhaustive when over the enum,
         * adding an AppLanguage constant fails to compile until a branch is added here. Round
         * trips hold for the region-tagged cases: IT gives it_IT and ZH_TW gives zh_TW, and both
         * map back the same way.
         */
        @JvmStatic
        fun AppLanguage.toLocale(): Locale = when (this) {
            AppLanguage.EN -> Locale.ENGLISH
            AppLanguage.ES -> Locale("es")
            AppLanguage.FR -> Locale.FRENCH
            AppLanguage.DE -> Locale.GERMAN
            AppLanguage.IN -> Locale("in")
            AppLanguage.IT -> Locale.ITALY
            AppLanguage.FA -> Locale("fa")
            AppLanguage.MS -> Locale("ms")
            AppLanguage.PT_BR -> Locale("pt", "BR")
            AppLanguage.RU -> Locale("ru")
            AppLanguage.TR -> Locale("tr")

            AppLanguage.ZH_CN -> Locale.SIMPLIFIED_CHINESE
            AppLanguage.ZH_TW -> Locale.TAIWAN

            AppLanguage.JA -> Locale.JAPAN
            AppLanguage.KO -> Locale.KOREAN

            AppLanguage.AR -> Locale("ar")
            AppLanguage.FIL -> Locale("fil")
            AppLanguage.TH -> Locale("th")
            AppLanguage.UR -> Locale("ur")
            AppLanguage.PL -> Locale("pl")
            AppLanguage.UK -> Locale("uk")
            AppLanguage.VI -> Locale("vi")
            AppLanguage.UZ -> Locale("uz")
        }




        /**
         * Derives a split's config name from its file name. "base-en.apk" gives "config.en", and
         * "feature-xxhdpi.apk" gives "feature.config.xxhdpi". "feature-master.apk" first becomes
         * "feature.config.master" and then loses that suffix, leaving "feature". A file name
         * without ".apk" throws.
         */
        @JvmStatic
        fun getSplitConfigName(split: File): String {
            if (!split.name.endsWith(".apk")) {
                throw IllegalArgumentException("Non-apk found in splits directory.")
            }
            // Drops an optional "_<digits>" counter along with the extension, so
            // "base-master_2.apk" becomes "base-master" and yields the empty base name.
            val name: String = split.name.replaceFirst("(_\\d+)?\\.apk".toRegex(), "")
            if (name == "base-master" || name == "base-main") {
                // The base split has no config name
                return ""
            }
            if (name.startsWith("base-")) {
                return name.replace("base-", "config.")
            }
            return name
                .replace("-", ".config.")
                .replace(".config.master", "")
                .replace(".config.main", "")
        }


        /**
         * Appends one DEFAULT-account AdSource for the error's unit id. An empty unit id adds
         * nothing.
         */
        @JvmStatic
        fun addLayoutItem(
            adError: AdError,
            layout: LayoutState?,
            adSourceType: String,
            items: ArrayList<AdSource>
        ) {
            if (adError.unitId.isEmpty())
                return
            items.add(
                AdSource(
                    AdAccountSourceType.DEFAULT,
                    adSourceType,
                    AdSlotParams(adError.unitId).apply {
                        // "account_id" is always put. layout_id is added only when it is nonzero,
                        // and cover_width only when it is positive. For example, layoutId 0 with a
                        // value of 120f yields account_id and cover_width only.
                        extras.putString("account_id", "")

                        layout?.let {
                            if (it.layoutId != 0) {
                                extras.putInt("layout_id", it.layoutId)
                            }
                            it.floatValue?.let { coverSize ->
                                if (coverSize.value > 0F) {
                                    extras.putFloat("cover_width", coverSize.value)
                                }
                            }
                        }
                    }
                )
            )
        }




        /**
         * A null message becomes the text "null" through toString.
         */
        @JvmStatic
        fun checkArgumentWithMessage(message: String?, value: Boolean) {
            if (!value) {
                throw IllegalArgumentException(message.toString())
            }
        }

        @JvmStatic
        fun checkArgument(value: Boolean) {
            if (!value) {
                throw IllegalArgumentException()
            }
        }

        /**
         * The valid range is 0 to size - 1, so a size of 0 rejects every index.
         */
        @JvmStatic
        fun checkElementIndex(index: Int, size: Int) {
            if (index < 0 || index >= size) {
                throw IndexOutOfBoundsException()
            }
        }

        /**
         * For example, checkNonNegative(-1, "count") throws with the message "count (-1) must be
         * >= 0". Zero passes.
         */
        @JvmStatic
        fun checkNonNegative(value: Long, checkName: String) {
            if (value < 0) {
                val message = "$checkName ($value) must be >= 0"
                throw IllegalArgumentException(message)
            }
        }

        /**
         * Throws IllegalStateException with no message; checkStateNotNull below does the same for
         * a null value.
         */
        @JvmStatic
        fun checkState(value: Boolean) {
            if (!value) {
                throw IllegalStateException()
            }
        }

        @JvmStatic
        fun checkStateNotNull(value: Any?) {
            if (value == null) {
                throw IllegalStateException()
            }
        }


        /**
         * Returns the text after the first "MemTotal" key. The split happens at the first colon
         * and its surrounding whitespace, with a limit of 2 so the rest stays whole: "MemTotal:
         * 3891232 kB" gives "3891232 kB". A missing file, a missing key or a read error gives
         * null, and the reader is closed in every case.
         */
        @JvmStatic
        fun readMemTotalLine(file: File): String? {
            var totalMemoryLine: String? = null
            if (file.exists()) {
                var br: BufferedReader? = null
                try {
                    br = BufferedReader(FileReader(file), 1024)

                    var line: String? = ""
                    // readLine copies each line into line through also, and the loop stops at end
                    // of file.
                    while (br.readLine()?.also { line = it } != null) {
                        val infoArray = Pattern.compile("\\s*:\\s*").split(line!!, 2)
                        if (infoArray.size > 1 && "MemTotal" == infoArray[0]) {
                            totalMemoryLine = infoArray[1]
                            break
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    try {
                        br?.close()
                    } catch (ignored: IOException) {
                        ignored.printStackTrace()
                    }
                }
            }
            return totalMemoryLine
        }


        /**
         * Colors, and optionally underlines, the text between two decoded marker strings and
         * removes the markers. The first start marker is found, and then every start marker is
         * removed. The end marker is searched for in that shortened text, so its index already
         * fits the final string. Because it is the first end marker, removing the end markers
         * shifts nothing before it.
         */
        @JvmStatic
        fun highlightBetweenMarkers(
            colorParam: Int,
            input: String,
            underlineParam: Boolean
        ): CharSequence {

            return try {

                val startPrimitive =
                    input.indexOf(CoreAppHelper.decodeString("", ""), 0, false)

                // With no start marker, no end marker, or an end that is not after the start, the
                // input is returned unchanged, markers included.
                if (startPrimitive == -1) return input

                val cleanedByStart =
                    input.replace(CoreAppHelper.decodeString("", ""), "")

                val endPrimitive =
                    cleanedByStart.indexOf(CoreAppHelper.decodeString("", ""), 0, false)

                if (endPrimitive == -1) return input

                if (endPrimitive <= startPrimitive) return input

                val cleaned =
                    cleanedByStart.replace(CoreAppHelper.decodeString("", ""), "")

                // For example, a start at 4 and an end at 10 span characters 4 through 9 of the
                // cleaned text. Exclusive-exclusive spans do not grow when text is inserted at
                // either edge.
                SpannableString(cleaned).apply {

                    setSpan(
                        ForegroundColorSpan(colorParam),
                        startPrimitive,
                        endPrimitive,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )

                    if (underlineParam) {
                        setSpan(
                            UnderlineSpan(),
                            startPrimitive,
                            endPrimitive,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                }

            } catch (e: Throwable) {
                // Any failure, such as span indices out of range, falls back to the plain input.
                input
            }
        }


        /**
         * Maps short codes to the source suffix used in churn event names. The match is exact and
         * case-sensitive, so "FB" gives "face" but "fb" gives "". The churn trackers log nothing
         * when the result is empty.
         */
        @JvmStatic
        fun mapCountryCode(code: String): String {
            return when (code) {
                "A" -> "adm"
                "V" -> "vun"
                "Z" -> "zj"
                "FB" -> "face"
                "IM" -> "inm"
                "PG" -> "pan"
                "VK" -> "vk"
                "AL" -> "al"
                "AM" -> "mana"
                else -> ""
            }
        }



        /**
         * Scans the attributes linearly and returns the first whose name matches exactly, ignoring
         * any namespace. Returns null when none matches.
         */
        @JvmStatic
        fun getAttributeValue(
            parser: XmlPullParser,
            attributeName: String
        ): String? {
            for (i in 0 until parser.attributeCount) {
                if (parser.getAttributeName(i) == attributeName) {
                    return parser.getAttributeValue(i)
                }
            }
            return null
        }



        /**
         * A script tag takes precedence over the country: zh-Hant-CN gives ZH_TW. Without a
         * script, countries tw, hk and mo give ZH_TW, and anything else, an empty country
         * included, gives ZH_CN. The country arrives already lowercased from toAppLanguage.
         */
        @JvmStatic
        fun resolveChineseLocale(country: String, locale: Locale): AppLanguage {
            val script = locale.script.lowercase(Locale.ROOT)

            return when {
                !TextUtils.isEmpty(script) && script == "hans" -> AppLanguage.ZH_CN
                !TextUtils.isEmpty(script) && script == "hant" -> AppLanguage.ZH_TW
                country == "tw" || country == "hk" || country == "mo" -> AppLanguage.ZH_TW
                else -> AppLanguage.ZH_CN
            }
        }

        /**
         * Returns a path in the cache directory named "<base>_<current millis>" plus a decoded
         * suffix. The file itself is not created. A failure to create the directory is only
         * printed, and the path is returned anyway.
         */
        @JvmStatic
        fun createTempFile(file: File): File {
            try {
                val cacheDir: File = getCacheDirectory()
                if (!cacheDir.exists()) {
                    cacheDir.mkdirs()
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            return File(
                getCacheDirectory(), "${
                    file.nameWithoutExtension
                }_${java.lang.System.currentTimeMillis()}${
                    CoreAppHelper.decodeString(
                        "",
                        ""
                    )
                }"
            )
        }

        /**
         * The path is the PdfHelper root plus a decoded subdirectory. It is not created here;
         * callers call mkdirs.
         */
        @JvmStatic
        fun getCacheDirectory(): File {
            val file = File(
                PdfHelper.getInstance().rootPath() + File.separator + CoreAppHelper.decodeString("", "")
            )
            return file
        }


        // Picks a file name in the cache directory that does not exist yet
        @JvmStatic
        fun freeName(activity: EdgeToEdgeActivity, file: File): File {
            return try {
                val dir = getCacheDirectory()

                if (!dir.exists()) {
                    dir.mkdirs()
                }

                val baseName = file.nameWithoutExtension

                // When the base name matches the decoded pattern, group 1 (trimmed) becomes the
                // stem and group 2 is parsed as an existing counter. Otherwise the whole base name
                // is the stem with counter 0.
                val pattern: Pattern = Pattern.compile(CoreAppHelper.decodeString("", ""))
                val matcher: Matcher = pattern.matcher(baseName)
                var index = 0
                val match: MatchResult? = if (!matcher.find(0)) {
                    null
                } else {
                    pattern.toRegex().find(baseName)
                }
                var next = 1
                val name: String
                if (match != null) {
                    name = match.groupValues[1].trim()
                    index = Integer.parseInt(match.groupValues[2])
                } else {
                    name = baseName
                }

                // With a positive counter, the candidate is the stem, a decoded separator, the
                // counter and a decoded suffix. With counter 0 it is the stem plus the suffix
                // alone.
                val newName = StringBuilder().apply {
                    if (index > 0) {
                        append(name)
                            .append(
                                CoreAppHelper.decodeString(
                                    "",
                                    ""
                                )
                            ).append(index)
                            .append(
                                CoreAppHelper.decodeString(
                                    "",
                                    ""
                                )
                            )

                    } else {
                        append(name)
                            .append(
                                CoreAppHelper.decodeString(
                                    "",
                                    ""
                                )
                            )
                    }
                }.toString()

                var newFile = File(dir, newName)

                Logger2.log(
                    CoreAppHelper.decodeString(
                        "",
                        ""
                    ) + (dir.absolutePath + CoreAppHelper.decodeString(
                        "",
                        ""
                    ) + baseName
                            + CoreAppHelper.decodeString(
                        "",
                        ""
                    ) + ViewUtils.getExtension(file) + CoreAppHelper.decodeString(
                        "",
                        ""
                    ) + newName
                            + CoreAppHelper.decodeString(
                        "",
                        ""
                    ) + newFile.absolutePath
                            + CoreAppHelper.decodeString(
                        "",
                        ""
                    ) + newFile.exists())
                )

                if (index > 0) {
                    next = 1 + index
                }
                val last = next + 100

                // While the candidate exists, counters are tried from one past the parsed counter,
                // or from 1, through 100 more. With a parsed counter of 3 that means 4 through
                // 104, at most 101 tries.
                while (newFile.exists() && next <= last) {
                    val altName =
                        "$name${
                            CoreAppHelper.decodeString(
                                "",
                                ""
                            )
                        }${
                            next
                        }${
                            CoreAppHelper.decodeString(
                                "",
                                ""
                            )
                        }"

                    newFile = File(dir, altName)
                    next++
                }

                // If every try is taken, or anything throws, such as parseInt on a non-numeric
                // group, a timestamped name from createTempFile is returned instead.
                if (newFile.exists()) {
                    return createTempFile(file)
                }

                newFile
            } catch (e: Exception) {
                e.printStackTrace()
                createTempFile(file)
            }
        }

        /**
         * API 24 and up read the configured locale through LocaleUtils. Older versions use the
         * single configuration.locale. Both paths then map through toAppLanguage.
         */
        @JvmStatic
        fun Context.currentAppLanguage(): AppLanguage {
            val locale: Locale = if (Build.VERSION.SDK_INT >= 24) {
                LocaleUtils.getConfigLocale(this)
            } else {
                resources.configuration.locale
            }
            return toAppLanguage(locale)
        }

        /**
         * Folds the high 32 bits into the low ones with xor, the same result as
         * java.lang.Long.hashCode. For example, 0x1_0000_0001 becomes 0x1_0000_0000, which
         * truncates to 0, and -1L also gives 0.
         */
        @JvmStatic
        fun longHashCode(value: Long): Int {
            return (value xor (value ushr 32)).toInt()
        }

        /**
         * Checks only the current event and does not advance the parser. The name match is exact
         * and ignores namespaces; isStartTag below works the same way.
         */
        @JvmStatic
        @Throws(XmlPullParserException::class)
        fun isEndTag(parser: XmlPullParser, name: String): Boolean {
            return parser.eventType == XmlPullParser.END_TAG && parser.name == name
        }

        /**
         * Uses the extension the platform extracts from the string. When that is empty, it falls
         * back to the text after the last decoded separator, or to "" if there is no separator.
         * The result is compared case-insensitively with a decoded target extension.
         */
        @JvmStatic
        fun hasTargetExtension(s: String): Boolean {
            val mime: String = MimeTypeMap.getFileExtensionFromUrl(s)
            val type = if (TextUtils.isEmpty(mime)) {
                if (!s.contains(CoreAppHelper.decodeString("", ""))) {
                    ""
                } else {
                    s.substring(
                        s.lastIndexOf(
                            CoreAppHelper.decodeString(
                                "",
                                ""
                            )
                        ) + 1, s.length
                    )
                }
            } else {
                mime
            }
            return type.equals(
                CoreAppHelper.decodeString(
                    "",
                    ""
                ), ignoreCase = true
            )
        }

        @JvmStatic
        @Throws(XmlPullParserException::class)
        fun isStartTag(parser: XmlPullParser, name: String): Boolean {
            return parser.eventType == XmlPullParser.START_TAG && parser.name == name
        }

    }



    /**
     * Works only for view models with an accessible no-argument constructor. Reflection failures
     * are wrapped in RuntimeException, but exceptions thrown by the constructor itself are not
     * caught here.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(
        viewModelClass: Class<T>
    ): T {
        try {
            return viewModelClass.newInstance()
        } catch (e: InstantiationException) {
            throw RuntimeException("Cannot create an instance of $viewModelClass", e)
        } catch (e: IllegalAccessException) {
            throw RuntimeException("Cannot create an instance of $viewModelClass", e)
        }
    }

    /**
     * Parses MemTotal once. For example, "3891232 kB" is uppercased to "3891232 KB", split on
     * "KB", trimmed, and multiplied by 1024 to give 3984621568 bytes. MB and GB use 1024 squared
     * and 1024 cubed.
     */
    @Synchronized
    fun totalMemory(): Long {
        // -1 marks an unread cache. A missing file, an unknown unit or a parse error stores 0,
        // which never equals -1, so the file is not read again.
        if (cachedTotalMemory == -1L) {
            var totalMemory: Long = 0
            val memTotal: String? = readMemTotalLine(File("/proc/meminfo"))
            if (!TextUtils.isEmpty(memTotal)) {
                val memTotalUpper: String = memTotal!!.uppercase(Locale.US)
                try {
                    if (memTotalUpper.endsWith("KB")) {
                        totalMemory = java.lang.Long.parseLong(
                            memTotalUpper
                                .split("KB".toRegex()).dropLastWhile { it.isEmpty() }
                                .toTypedArray()[0].trim()
                        ) * 1024
                    } else if (memTotalUpper.endsWith("MB")) {
                        totalMemory = java.lang.Long.parseLong(
                            memTotalUpper
                                .split("MB".toRegex()).dropLastWhile { it.isEmpty() }
                                .toTypedArray()[0].trim()
                        ) * 1024 * 1024
                    } else if (memTotalUpper.endsWith("GB")) {
                        totalMemory = java.lang.Long.parseLong(
                            memTotalUpper
                                .split("GB".toRegex()).dropLastWhile { it.isEmpty() }
                                .toTypedArray()[0].trim()
                        ) * 1024 * 1024 * 1024
                    }
                } catch (e: NumberFormatException) {
                    e.printStackTrace()
                }
            }
            cachedTotalMemory = totalMemory
        }
        return cachedTotalMemory
    }

}
