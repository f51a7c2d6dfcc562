/*
 * A companion of static helpers: dp-to-pixel conversion with a cached status-bar height, bit and
 * ARGB packing, unsigned reads and narrowing writes on byte, short or int arrays, file paths under
 * a created parent directory, ad source lookup by placement key, StringBuilder appending, colour
 * channel shifting, file-name classification, shape-name codes, readable file sizes and a blocking
 * HTTP request. The only shared mutable state is the two companion fields: statusBarHeight, filled
 * by the first getStatusBarHeight call and reused after, and depth, which decrementDepth lowers
 * but never below zero. newHashArray, readArrayValue and writeArrayValue form a set: the Any built
 * by the first is passed to the other two, which branch on its runtime array type.
 * getFileFormatCode calls isSubtitleFormat for one of its cases.
 */
package app.runner

import app.core2.AppHelper
import adutil.CollectionUtils
import source.AdSource
import adtypes.NativeSourceType
import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.view.ViewGroup
import events.AppLog
import app.util3.DeviceUtils
import java.io.BufferedReader
import java.io.File
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.nio.charset.Charset
import java.util.Locale
import codec.StringDecoder

open class SubtitleUtils {
    companion object {
        /**
         * Counter that decrementDepth lowers and clamps at zero; nothing in this class raises it.
         */
        var depth: Int = 0

        /**
         * Null until the first getStatusBarHeight call, then holds the pixel height returned by
         * every later call, whatever context they pass.
         */
        var statusBarHeight: Int? = null

        @JvmStatic
        fun dpToPx(context: Context, dp: Float): Int {
            // Density is pixels per dp; adding 0.5 before truncating rounds positive results to
            // the nearest pixel, e.g. 10dp at density 2.625 gives 26.25 + 0.5 = 26.75, which
            // becomes 26.
            val scale = context.resources.displayMetrics.density
            return (dp * scale + 0.5).toInt()
        }

        @JvmStatic
        fun getStatusBarHeight(context: Context): Int {
            if (statusBarHeight != null) {
                return statusBarHeight!!
            }
            // The fallback is stored before the lookup so that if the resource is missing or the
            // lookup throws, 25dp stays cached and is returned.
            statusBarHeight = dpToPx(context, 25f) // Default to 25dp
            try {
                // getIdentifier returns 0 when no such system dimension exists, which the next
                // check relies on.
                val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
                if (resourceId != 0) {
                    statusBarHeight = context.resources.getDimensionPixelSize(resourceId)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return statusBarHeight!!
        }

        /**
         * Takes bits from replacement where mask is 1 and from current elsewhere, e.g. current
         * 1100, replacement 0011, mask 0110 gives 1000 or 0010 = 1010.
         */
        @JvmStatic
        fun mergeBits(current: Int, replacement: Int, mask: Int): Int =
            (current and mask.inv()) or (replacement and mask)

        /**
         * Masking with 0xFF undoes sign extension, so byte -1 becomes 255 instead of filling the
         * higher bits; alpha is always 0xFF, e.g. (0x12, 0x34, 0x56) gives 0xFF123456.
         */
        @JvmStatic
        fun packArgbBytes(a: Byte, b: Byte, c: Byte): Int {
            val ai = a.toInt() and 0xFF
            val bi = b.toInt() and 0xFF
            val ci = c.toInt() and 0xFF
            return (0xFF shl 24) or (ai shl 16) or (bi shl 8) or ci
        }

        /**
         * Same packing for Int channels; only the low eight bits of each argument are kept, so 256
         * packs as 0.
         */
        @JvmStatic
        fun packArgb(a: Int, b: Int, c: Int): Int {
            val ai = a and 0xFF
            val bi = b and 0xFF
            val ci = c and 0xFF
            return (0xFF shl 24) or (ai shl 16) or (bi shl 8) or ci
        }

        @Suppress("UNCHECKED_CAST")
        @JvmStatic
        fun readArrayValue(i: Int, o: Any): Int {
            // Byte and short cells are read unsigned, so a value up to 255 or 65535 written by
            // writeArrayValue comes back unchanged, e.g. 200 is stored as byte -56 and read as
            // 200; any array other than these three fails the IntArray cast.
            if (o is ByteArray) return o[i].toInt() and 0xFF
            if (o is ShortArray) return o[i].toInt() and 0xFFFF
            return (o as IntArray)[i]
        }

        @Suppress("UNCHECKED_CAST")
        @JvmStatic
        fun writeArrayValue(i: Int, i1: Int, o: Any) {
            // Narrowing keeps only the low 8 or 16 bits, so callers must keep values within the
            // cell width newHashArray chose for the array.
            if (o is ByteArray) o[i] = i1.toByte()
            else if (o is ShortArray) o[i] = i1.toShort()
            else (o as IntArray)[i] = i1
        }

        @JvmStatic
        fun ensureDirectoryFile(parentPath: String, audioPath: String): File {
            var parent = File(parentPath)
            // A regular file at the parent path is deleted so that a directory can be made in its
            // place; the returned File for audioPath itself is only a path and is not created.
            if (parent.isFile) parent.delete()
            if (!parent.exists()) parent.mkdirs()
            return File(parent, audioPath)
        }

        @JvmStatic
        fun collectBannerSources(placement: String, ids: ArrayList<AdSource>, configs: ArrayList<AdSource>) {
            val config: AdSource?
            if (placement == "pg-b") {
                // The exact keys "pg-b" and "pg-n" search with the fixed key "r", while the
                // prefixed forms below pass the whole placement string; "pg-b" is tested before
                // the "pg-b-" prefix.
                config = CollectionUtils.findSource(NativeSourceType.BANNER, "r", ids)
            } else if (placement == "pg-n") {
                config = CollectionUtils.findSource(NativeSourceType.NATIVE, "r", ids)
            } else if (placement.startsWith("pg-nb-")) {
                config = CollectionUtils.findSource(NativeSourceType.NATIVE, placement, ids)
            } else if (placement.startsWith("pg-b-")) {
                config = CollectionUtils.findSource(NativeSourceType.BANNER, placement, ids)
            } else {
                config = null
            }
            // A placement matching no branch, or a lookup that finds nothing, leaves configs
            // unchanged; repeated calls add the same source again.
            if (config != null) {
                configs.add(config)
            }
        }

        @JvmStatic
        fun appendValue(builder: StringBuilder, element: Any?, transform: ((Any?) -> CharSequence)?) {
            // A transform takes precedence over every type check, including for null elements.
            if (transform != null) {
                builder.append(transform(element))
            } else if (element == null || element is CharSequence) {
                // A null element goes through StringBuilder.append(CharSequence?), which writes
                // the text "null".
                builder.append(element as CharSequence?)
            } else if (element is Char) {
                // Appended as a character, not as its numeric code.
                builder.append(element)
            } else {
                builder.append(element.toString())
            }
        }

        @JvmStatic
        fun applyAlpha(alpha: Double, value: Int): Int {
            var color = value
            // Positive alpha moves the value toward 255 by that fraction and negative alpha scales
            // it toward 0, e.g. value 100 with alpha 0.5 gives 100 + 0.5 * 155 = 177.5, truncated
            // to 177, and alpha -0.25 gives 75.
            if (alpha > 0) {
                color = (value + alpha * (255 - value)).toInt()
            } else if (alpha < 0) {
                color = (value * (alpha + 1)).toInt()
            }
            // Only the upper bound of the channel range is enforced here.
            if (color > 255) color = 255
            return color
        }

        @kotlin.jvm.JvmStatic
        fun getFileFormatCode(filePath: String): Int {
            val first = StringDecoder.decodeString("", "")
            // Tests run in order and the first match wins: three suffix checks, then
            // isSubtitleFormat; 99 is returned when the path contains neither of the last two
            // markers, and 0 when no test applies.
            var detectedFormat = 0
            if (filePath.endsWith(first)) {
                detectedFormat = 1
            } else if (filePath.endsWith(AppHelper.decodeString("", ""))) {
                detectedFormat = 4
            } else if (filePath.endsWith(AppHelper.decodeString("", ""))) {
                detectedFormat = 6
            } else if (isSubtitleFormat(filePath)) {
                detectedFormat = 3
            } else if (!filePath.contains(AppHelper.decodeString("", ""))
                && !filePath.contains(AppHelper.decodeString("", ""))
            ) {
                detectedFormat = 99
            }
            return detectedFormat
        }

        @kotlin.jvm.JvmStatic
        fun newHashArray(i: Int): Any {
            // highestOneBit(i) == i holds only when exactly one bit is set, so i must be a power
            // of two from 2 to 2^30; anything else throws IllegalArgumentException.
            require(i > 1 && i <= 1 shl 30 && (Integer.highestOneBit(i) == i)) {
                "must be power of 2 between 2^1 and 2^30: $i"
            }
            // Picks the narrowest cell that can index i slots: up to 256 gives a ByteArray, up to
            // 65536 a ShortArray, larger an IntArray, e.g. 512 gives a ShortArray.
            return when {
                i <= (1 shl Byte.SIZE_BITS) -> ByteArray(i)
                i <= (1 shl Short.SIZE_BITS) -> ShortArray(i)
                else -> IntArray(i)
            }
        }

        @kotlin.jvm.JvmStatic
        fun decrementDepth() {
            if (depth > 0) depth--
        }

        /**
         * The identity test covers two nulls; a null a with non-null b yields false, and otherwise
         * a's equals decides.
         */
        @JvmStatic
        fun equalsNullable(a: Any?, b: Any?): Boolean =
            a === b || (a != null && a == b)

        @JvmStatic
        fun ensureTempFile(parentPath: String, audioPath: String): File {
            var parent = File(parentPath)
            if (parent.isFile) parent.delete()
            if (!parent.exists()) parent.mkdirs()
            // Same directory handling as ensureDirectoryFile, but the name gains a ".temp" suffix,
            // e.g. "a.mp3" becomes "a.mp3.temp".
            return File(parent, audioPath + ".temp")
        }

        @JvmStatic
        fun getShapeType(name: String): Int {
            // Matching is exact and case-sensitive; only "Rect" has a second spelling, and any
            // name not listed returns 0.
            return when (name) {
                "line" -> 20
                "straightConnector1" -> 32
                "bentConnector2" -> 33
                "bentConnector3" -> 34
                "curvedConnector2" -> 37
                "curvedConnector3" -> 38
                "curvedConnector4" -> 39
                "curvedConnector5" -> 40
                "rect", "Rect" -> 1
                "roundRect" -> 2
                "round1Rect" -> 210
                "round2SameRect" -> 211
                "round2DiagRect" -> 212
                "snip1Rect" -> 213
                "snip2SameRect" -> 214
                "snip2DiagRect" -> 215
                "snipRoundRect" -> 216
                "ellipse" -> 3
                "triangle" -> 5
                "rtTriangle" -> 6
                "parallelogram" -> 7
                "trapezoid" -> 8
                "diamond" -> 4
                "pentagon" -> 56
                "hexagon" -> 9
                "heptagon" -> 217
                "octagon" -> 10
                "decagon" -> 218
                "dodecagon" -> 219
                "pie" -> 220
                "chord" -> 221
                "teardrop" -> 222
                "frame" -> 223
                "halfFrame" -> 224
                "corner" -> 225
                "diagStripe" -> 226
                "plus" -> 11
                "plaque" -> 21
                "can" -> 22
                "cube" -> 16
                "bevel" -> 84
                "donut" -> 23
                "noSmoking" -> 57
                "blockArc" -> 95
                "foldedCorner" -> 65
                "smileyFace" -> 96
                "heart" -> 74
                "lightningBolt" -> 73
                "sun" -> 183
                "moon" -> 184
                "cloud" -> 234
                "arc" -> 19
                "bracketPair" -> 185
                "bracePair" -> 186
                "leftBracket" -> 85
                "rightBracket" -> 86
                "leftBrace" -> 87
                "rightBrace" -> 88
                "mathPlus" -> 227
                "mathMinus" -> 228
                "mathMultiply" -> 229
                "mathDivide" -> 230
                "mathEqual" -> 231
                "mathNotEqual" -> 232
                "rightArrow" -> 13
                "leftArrow" -> 66
                "upArrow" -> 68
                "downArrow" -> 67
                "leftRightArrow" -> 69
                "upDownArrow" -> 70
                "upDownArrow" -> 70
                "quadArrow" -> 76
                "leftRightUpArrow" -> 182
                "bentArrow" -> 91
                "uturnArrow" -> 101
                "leftUpArrow" -> 89
                "bentUpArrow" -> 90
                "curvedRightArrow" -> 102
                "curvedLeftArrow" -> 103
                "curvedUpArrow" -> 104
                "curvedDownArrow" -> 105
                "stripedRightArrow" -> 93
                "notchedRightArrow" -> 94
                "homePlate" -> 15
                "chevron" -> 55
                "rightArrowCallout" -> 78
                "leftArrowCallout" -> 77
                "downArrowCallout" -> 80
                "upArrowCallout" -> 79
                "leftRightArrowCallout" -> 81
                "quadArrowCallout" -> 83
                "circularArrow" -> 99
                "flowChartProcess" -> 109
                "flowChartAlternateProcess" -> 176
                "flowChartDecision" -> 110
                "flowChartInputOutput" -> 111
                "flowChartPredefinedProcess" -> 112
                "flowChartInternalStorage" -> 113
                "flowChartDocument" -> 114
                "flowChartMultidocument" -> 115
                "flowChartTerminator" -> 116
                "flowChartPreparation" -> 117
                "flowChartManualInput" -> 118
                "flowChartManualOperation" -> 119
                "flowChartConnector" -> 120
                "flowChartOffpageConnector" -> 177
                "flowChartPunchedCard" -> 121
                "flowChartPunchedTape" -> 122
                "flowChartSummingJunction" -> 123
                "flowChartOr" -> 124
                "flowChartCollate" -> 125
                "flowChartSort" -> 126
                "flowChartExtract" -> 127
                "flowChartMerge" -> 128
                "flowChartOnlineStorage" -> 130
                "flowChartDelay" -> 135
                "flowChartMagneticTape" -> 131
                "flowChartMagneticDisk" -> 132
                "flowChartMagneticDrum" -> 133
                "flowChartDisplay" -> 134
                "wedgeRectCallout" -> 61
                "wedgeRoundRectCallout" -> 62
                "wedgeEllipseCallout" -> 63
                "cloudCallout" -> 106
                "borderCallout1" -> 180
                "borderCallout2" -> 47
                "borderCallout3" -> 48
                "accentCallout1" -> 179
                "accentCallout2" -> 44
                "accentCallout3" -> 45
                "callout1" -> 178
                "callout2" -> 41
                "callout3" -> 42
                "accentBorderCallout1" -> 181
                "accentBorderCallout2" -> 50
                "accentBorderCallout3" -> 51
                "actionButtonBackPrevious" -> 194
                "actionButtonForwardNext" -> 193
                "actionButtonBeginning" -> 196
                "actionButtonEnd" -> 195
                "actionButtonHome" -> 190
                "actionButtonInformation" -> 192
                "actionButtonReturn" -> 197
                "actionButtonMovie" -> 200
                "actionButtonDocument" -> 198
                "actionButtonSound" -> 199
                "actionButtonHelp" -> 191
                "actionButtonBlank" -> 189
                "irregularSeal1" -> 71
                "irregularSeal2" -> 72
                "star4" -> 187
                "star5" -> 235
                "star6" -> 236
                "star7" -> 237
                "star8" -> 58
                "star10" -> 238
                "star12" -> 239
                "star16" -> 59
                "star24" -> 92
                "star32" -> 60
                "ribbon2" -> 54
                "ribbon" -> 53
                "ellipseRibbon2" -> 108
                "ellipseRibbon" -> 107
                "verticalScroll" -> 97
                "horizontalScroll" -> 98
                "wave" -> 64
                "doubleWave" -> 188
                "funnel" -> 240
                "gear6" -> 241
                "gear9" -> 242
                "leftCircularArrow" -> 243
                "leftRightRibbon" -> 244
                "pieWedge" -> 245
                "swooshArrow" -> 246
                else -> 0
            }
        }

        @JvmStatic
        fun asViewGroupScope(group: ViewGroup): ViewChildren {
            // Builds a new ViewChildren around the given group on each call.
            return ViewChildren(group)
        }

        @JvmStatic
        fun formatFileSize(context: Context, bytes: Long): String {
            try {
                // Get the user's locale
                val locale: Locale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // From API 24 the configuration holds a locale list and its first entry is
                    // used; older versions expose a single locale field.
                    context.getResources().getConfiguration().getLocales().get(0)
                } else {
                    context.getResources().getConfiguration().locale
                }

                // Thresholds are powers of 1024 and every unit shows one decimal with the locale's
                // separator, e.g. 1536 bytes gives "1.5 KB", or "1,5 KB" under a comma-decimal
                // locale, and 512 bytes gives "512.0 B".
                return when {
                    bytes < 1024 -> String.format(locale, "%.1f", bytes.toFloat()) + " B"
                    bytes < 1024 * 1024 -> String.format(locale, "%.1f", bytes * 1.0f / 1024) + " KB"
                    bytes < 1024 * 1024 * 1024 -> String.format(locale, "%.1f", bytes * 1.0f / (1024 * 1024)) + " MB"
                    else -> String.format(locale, "%.1f", bytes * 1.0f / (1024 * 1024 * 1024)) + " GB"
                }
            } catch (t: Throwable) {
                t.printStackTrace()
            }

            // Reached only when formatting or the locale lookup throws.
            return "";
        }

        /**
         * Requests [url], posting [body] when it is not empty, and returns the response body
         * or an empty string on failure.
         */
        @JvmStatic
        fun httpPost(context: Context, url: String, body: String?): String {
            // Without a network the method returns at once and opens no connection.
            if (!DeviceUtils.isNetworkAvailable(context)) {
                return ""
            }
            val buffer = StringBuffer()
            var reader: BufferedReader? = null
            var stream: OutputStream? = null
            var connection: HttpURLConnection? = null
            var streamReader: InputStreamReader? = null
            try {
                connection = URL(url).openConnection() as HttpURLConnection
                connection.connectTimeout = 10000
                connection.readTimeout = 10000
                connection.doOutput = true
                connection.doInput = true
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
                connection.setRequestProperty("Charset", "utf-8")
                // With a null or empty body no method is set and nothing is written, so the
                // connection's default GET applies.
                if (!TextUtils.isEmpty(body)) {
                    connection.requestMethod = "POST"
                    stream = connection.outputStream
                    // The body is encoded with the platform default charset, whatever the Charset
                    // header says.
                    stream.write(body!!.toByteArray(Charset.defaultCharset()))
                    stream.flush()
                }
                // Reading responseCode sends the request if it has not gone out yet and blocks for
                // up to the 10-second timeouts.
                val message = "getResponseCode:" + connection.responseCode
                AppLog.debug(message)
                // Only status 200 reads the body; any other status returns an empty string because
                // the buffer stays empty.
                if (200 == connection.responseCode) {
                    streamReader = InputStreamReader(connection.inputStream)
                    reader = BufferedReader(streamReader, 8192)
                    while (true) {
                        // readLine strips line terminators, so a multi-line response is joined
                        // without separators.
                        val line = reader.readLine() ?: break
                        buffer.append(line)
                    }
                }
            } catch (e: Throwable) {
                // Any Throwable ends the request: resources opened so far are closed, the
                // connection is dropped and an empty string is returned.
                try {
                    e.printStackTrace()
                } finally {
                    try {
                        if (stream != null) {
                            stream.close()
                        }
                        if (reader != null) {
                            reader.close()
                        }
                        if (streamReader != null) {
                            streamReader.close()
                        }
                    } catch (closeError: IOException) {
                        closeError.printStackTrace()
                    }
                    if (connection != null) {
                        connection.disconnect()
                    }
                }
                return ""
            }
            // The success path closes the same resources as the error path before returning what
            // was read.
            try {
                if (stream != null) {
                    stream.close()
                }
                if (reader != null) {
                    reader.close()
                }
                if (streamReader != null) {
                    streamReader.close()
                }
            } catch (closeError: IOException) {
                closeError.printStackTrace()
            }
            connection?.disconnect()
            return buffer.toString()
        }

        @JvmStatic
        fun isSubtitleFormat(name: String?): Boolean {
            // Null and empty names give false; since && binds tighter than ||, the result is true
            // when the name contains the first or second marker, or contains both the third and
            // the fourth.
            return name != null && name.length != 0 && (
                name.contains(AppHelper.decodeString("", "")) ||
                    name.contains(AppHelper.decodeString("", "")) ||
                    name.contains(AppHelper.decodeString("", "")) &&
                    name.contains(AppHelper.decodeString("", ""))
                )
        }

    }

}
