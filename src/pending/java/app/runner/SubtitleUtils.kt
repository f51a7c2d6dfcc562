package app.runner

import app.core2.AppHelper
import Fd.A0_2
import Fd.D0_2
import Fd.E0_2
import adbuilder.AdConfigBuilder
import admodel.AdConfig
import adtype.AdType
import android.content.Context
import android.graphics.Paint
import android.graphics.Typeface
import android.os.Build
import android.text.TextUtils
import android.view.ViewGroup
import breaking.LineBreaker
import bullets.BulletTextTable
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.measurement.internal.zzab
import com.google.android.gms.stats.zzd
import compat.LocaleHelper
import factory.ViewFactory
import kit.DataHolder
import kit.ShapeStore
import layout.AbstractView
import layout.DocAttr
import layout.IView
import layout.LeafAttr
import layout.PageAttr
import layout.ParaAttr
import lib.android.wps.system.Control
import lib.android.wps.wp.control.Word
import logging.AppLogger
import numbering.ListData
import numbering.ListLevel
import numbering.ListTextBuilder
import shapes.Shape
import shapes.WrapShape
import textmodel.AttributeHelper
import textmodel.AttributeSet
import textmodel.AttributeSetImpl
import textmodel.Document
import textmodel.Element
import textmodel.Style
import textmodel.StyleManager
import units.Units
import util.HashUtil
import util.NetworkUtil
import wpview.BulletView
import wpview.LeafView
import wpview.LineView
import wpview.PageRootView
import wpview.ParagraphView
import java.io.BufferedReader
import java.io.File
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.nio.Buffer
import java.nio.charset.Charset
import java.util.Locale
import java.util.SortedSet
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

open class SubtitleUtils : C5.d_2<B5.c_2, ByteArray>, D5.f_2, D5.e_2, RewardItem, x.b_2, zzd {
    companion object {
        var depth: Int = 0

        var statusBarHeight: Int? = null

        var analytics: zzab? = null

        @JvmStatic
        fun dpToPx(context: Context, dp: Float): Int {
            val scale = context.resources.displayMetrics.density
            return (dp * scale + 0.5).toInt()
        }

        @JvmStatic
        fun getStatusBarHeight(context: Context): Int {
            if (statusBarHeight != null) {
                return statusBarHeight!!
            }
            statusBarHeight = dpToPx(context, 25f) // Default to 25dp
            try {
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
         * Lays out the lines of a paragraph and returns the state of the last laid out line.
         */
        @Suppress("UNCHECKED_CAST")
        @JvmStatic
        fun layoutParagraph(
            control: Control, doc: Document, docAttr: DocAttr, pageAttr: PageAttr, paraAttr: ParaAttr,
            para: ParagraphView, startOffset: Long, width: Int, height: Int, flag: Int
        ): Int {
            var left = paraAttr.leftIndent
            val remaining = width - left - paraAttr.rightIndent
            val lineWidth = if (remaining < 0) width else remaining
            var state = 0
            var maxWidth = if ((flag ushr 3 and 1) == 1) 0 else width
            val element: Element = para.element
            val endOffset = element.getEndOffset()
            val preView: IView? = para.preView
            var heightLeft = height
            var available: Int
            if (preView == null) {
                val before = paraAttr.beforeSpace
                available = heightLeft - before
                para.topIndent = before
                para.bottomIndent = paraAttr.afterSpace
                para.y += before
            } else {
                val before = paraAttr.beforeSpace
                if (before > 0) {
                    // Space before collapses with the space after the previous paragraph
                    val max = Math.max(0, before - preView.getAfterSpace())
                    heightLeft -= max
                    para.topIndent = max
                    para.y += max
                }
                val after = paraAttr.afterSpace
                available = heightLeft - after
                para.bottomIndent = after
            }
            var mustLayout = (flag and 1) == 1
            if (available < 0 && !mustLayout) {
                return 1
            }
            var line = ViewFactory.createView(control, element, element, 6) as LineView
            line.startOffset = startOffset
            para.appendChildView(line)
            val lineFlag = flag or 1 or flag
            val keepLines = (lineFlag ushr 1 and 1) == 1
            var totalHeight = 0
            var isFirstLine = true
            var offset = startOffset
            var y = 0
            var bulletWidth = -1
            while (available > 0 && offset < endOffset && (state != 3 && state != 4)) {
                var bullet: BulletView?
                if (isFirstLine && startOffset == element.getStartOffset()) {
                    if (paraAttr.listId >= 0 && paraAttr.listLevel >= 0 || paraAttr.bulletTextIndex >= 0) {
                        val bulletView = ViewFactory.createView(control, null, null, 13) as BulletView
                        synchronized(bulletView) {
                            bulletView.x = paraAttr.listTextIndent + left
                            bulletView.y = y
                            val paraElement: Element? = para.element
                            var text: String?
                            val leaf: Element?
                            if (paraAttr.listId >= 0) {
                                val listHolder: DataHolder = para.getControl().getSysKit().getListHolder()
                                var listData = (listHolder.data as LinkedHashMap<Int, ListData?>)[paraAttr.listId]
                                if (listData == null) {
                                    return@synchronized
                                }
                                val styleId = listData.linkStyleId
                                if (styleId >= 0) {
                                    val style: Style? = StyleManager.instance.getStyle(styleId.toInt())
                                    if (style != null) {
                                        val listId = AttributeHelper.getListId(style.attributes)
                                        val styleListHolder: DataHolder = para.getControl().getSysKit().getListHolder()
                                        listData = (styleListHolder.data as LinkedHashMap<Int, ListData?>)[listId]
                                        if (listData == null || listData.levels.size == 0) {
                                            return@synchronized
                                        }
                                    }
                                }
                                leaf = doc.getLeaf(paraElement!!.getEndOffset() - 1L)
                                val level: ListLevel? = listData.getLevel(paraAttr.listLevel)
                                if (level == null) {
                                    return@synchronized
                                }
                                text = ListTextBuilder.buildText(listData, level, docAttr, paraAttr.listLevel)
                                var lastLevel = if (docAttr.rootType == 1) listData.specialLastLevel else listData.normalLastLevel
                                var levelIndex = paraAttr.listLevel
                                if (levelIndex < lastLevel) {
                                    // Restart the counters of all deeper levels
                                    levelIndex++
                                    while (levelIndex < 9) {
                                        if (docAttr.rootType == 1) {
                                            listData.getLevel(levelIndex).specialCounter = 0
                                        } else {
                                            listData.getLevel(levelIndex).normalCounter = 0
                                        }
                                        levelIndex++
                                    }
                                } else if (levelIndex > lastLevel) {
                                    while (++lastLevel < paraAttr.listLevel) {
                                        val skippedLevel = listData.getLevel(lastLevel)
                                        if (docAttr.rootType == 1) {
                                            skippedLevel.specialCounter++
                                        } else {
                                            skippedLevel.normalCounter++
                                        }
                                    }
                                }
                                if (docAttr.rootType == 1) {
                                    level.specialCounter++
                                    listData.specialLastLevel = paraAttr.listLevel
                                } else {
                                    level.normalCounter++
                                    listData.normalLastLevel = paraAttr.listLevel
                                }
                                bulletView.listLevel = level
                            } else if (paraAttr.bulletTextIndex >= 0) {
                                leaf = doc.getLeaf(paraElement!!.getStartOffset())
                                val table: BulletTextTable = para.getControl().getSysKit().getBulletTexts()
                                val index = paraAttr.bulletTextIndex
                                if (index >= 0) {
                                    if (index < table.texts.size) {
                                        text = table.texts[index] as String?
                                    } else {
                                        text = null
                                    }
                                } else {
                                    text = null
                                }
                                if (text == null) {
                                    text = ""
                                }
                            } else {
                                text = ""
                                leaf = null
                            }
                            if (paraElement != null && leaf != null) {
                                AttributeHelper.fillLeafAttr(bulletView.leafAttr, paraElement.getAttribute(), leaf.getAttribute())
                            }
                            val leafAttr: LeafAttr = bulletView.leafAttr
                            val bold = leafAttr.isBold
                            if (bold && leafAttr.isItalic) {
                                bulletView.paint.textSkewX = -0.2f
                                bulletView.paint.isFakeBoldText = true
                            } else if (bold) {
                                bulletView.paint.isFakeBoldText = true
                            } else if (leafAttr.isItalic) {
                                bulletView.paint.textSkewX = -0.25f
                            }
                            bulletView.paint.typeface = Typeface.create(Typeface.SERIF, 0)
                            val paint: Paint = bulletView.paint
                            val sizeAttr: LeafAttr = bulletView.leafAttr
                            val fontSize = sizeAttr.fontSize
                            paint.textSize = sizeAttr.fontScale / 100.0f * fontSize * Units.pointToPixel
                            bulletView.paint.color = bulletView.leafAttr.fontColor
                            val length = text!!.length
                            val widths = FloatArray(length)
                            bulletView.paint.getTextWidths(text, widths)
                            var textWidth = 0.0f
                            for (k in 0 until length) {
                                textWidth += widths[k]
                            }
                            // Extend the bullet text up to the next tab stop
                            val right = bulletView.x + textWidth
                            val tabWidth = Units.defaultTabWidth
                            val remainder = (right % tabWidth).toInt()
                            if (remainder > 0) {
                                textWidth += tabWidth - remainder
                            }
                            val round = Math.round(textWidth)
                            val textHeight = Math.ceil((bulletView.paint.descent() - bulletView.paint.ascent()).toDouble()).toInt()
                            bulletView.width = round
                            bulletView.height = textHeight
                            bulletView.text = text
                        }
                        para.bulletView = bulletView
                        bullet = bulletView
                    } else {
                        bullet = null
                    }
                    if (bullet != null) {
                        bulletWidth = bullet.width
                    }
                } else {
                    bullet = null
                }
                var indent: Int
                if (isFirstLine) {
                    if (bulletWidth <= 0) {
                        indent = 0
                    } else {
                        indent = bulletWidth
                    }
                    val special = paraAttr.specialIndent
                    if (special > 0) {
                        indent += special
                    }
                } else if (!isFirstLine && paraAttr.specialIndent < 0) {
                    if (bulletWidth > 0 && control.getViewMode() == 2) {
                        indent = bulletWidth
                    } else {
                        indent = -paraAttr.specialIndent
                    }
                } else {
                    indent = 0
                }
                if (bullet != null && paraAttr.leftIndent + indent == paraAttr.listAlignIndent) {
                    if (AttributeHelper.hasAttribute(element.getAttribute(), 4104.toShort()) && AttributeHelper.getSpecialIndent(element.getAttribute()) < 0
                        || AttributeHelper.hasAttribute(element.getAttribute(), 4097.toShort())
                    ) {
                        bullet.x = 0
                        left = 0
                        indent = bulletWidth
                    }
                }
                line.leftIndent = indent
                line.x = left + indent
                line.y = y
                val lineAvailableWidth = lineWidth - indent
                state = layoutLine(control, doc, docAttr, pageAttr, paraAttr, line, bullet, lineAvailableWidth, available, endOffset, lineFlag)
                var lineHeight = line.getLayoutSpan(1.toByte())
                if ((state == 3 || state == 4) && lineHeight == line.topIndent + line.bottomIndent) {
                    lineHeight = 0
                }
                if (!keepLines && !mustLayout && (available - lineHeight < 0 || line.childView == null || lineAvailableWidth <= 0)) {
                    para.deleteView(line)
                    state = 1
                    break
                }
                totalHeight += lineHeight
                y += lineHeight
                available -= lineHeight
                offset = line.endOffset
                maxWidth = Math.max(maxWidth, line.getLayoutSpan(0.toByte()))
                if (offset < endOffset && available > 0) {
                    line = ViewFactory.createView(control, element, element, 6) as LineView
                    line.startOffset = offset
                    para.appendChildView(line)
                }
                mustLayout = false
                isFirstLine = false
            }
            para.width = maxWidth
            para.height = totalHeight
            para.endOffset = offset
            return state
        }

        @JvmStatic
        fun mergeBits(current: Int, replacement: Int, mask: Int): Int =
            (current and mask.inv()) or (replacement and mask)

        @JvmStatic
        fun createPreferencesDataStore(name: String, corruptionHandler: DataHolder?): J2.c_2 {
            val dispatcher = Fd.P_2.b
            val job = A0_2()
            val scope = Fd.C_2.a(ld.g_2.a_2.a_3.c(dispatcher, job))
            val produceMigrations = J2.a_2.d
            return J2.c_2(name, corruptionHandler, produceMigrations, scope)
        }

        /**
         * Removes the entry for [key] (and [value], when [vals] is given) from a compact hash table
         * and returns its index, or -1 when there is no such entry.
         */
        @JvmStatic
        fun removeHashEntry(
            key: Any?, value: Any?, mask: Int, keyRef: Any,
            values: IntArray, keys: Array<Any?>, vals: Array<out Any?>?
        ): Int {
            val h = HashUtil.smearedHash(key)
            val slot = h and mask

            var ref = readArrayValue(slot, keyRef)
            if (ref == 0) return -1                 // empty slot

            val hashMask = mask.inv()
            val stored = h and hashMask             // stored hash part
            var before = -1

            while (true) {
                val cur = ref - 1
                val h32 = values[cur]

                if ((h32 and hashMask) == stored) {
                    if (equalsNullable(key, keys[cur])) {
                        if (vals == null || equalsNullable(value, vals[cur])) {
                            val next = h32 and mask
                            if (before == -1) {
                                writeArrayValue(slot, next, keyRef)   // first in chain
                            } else {
                                values[before] = mergeBits(values[before], next, mask)
                            }
                            return cur
                        }
                    }
                }

                val nextRef = h32 and mask
                if (nextRef == 0) return -1        // reached end
                before = cur
                ref = nextRef
            }
        }

        @JvmStatic
        fun packArgbBytes(a: Byte, b: Byte, c: Byte): Int {
            val ai = a.toInt() and 0xFF
            val bi = b.toInt() and 0xFF
            val ci = c.toInt() and 0xFF
            return (0xFF shl 24) or (ai shl 16) or (bi shl 8) or ci
        }

        @JvmStatic
        fun packArgb(a: Int, b: Int, c: Int): Int {
            val ai = a and 0xFF
            val bi = b and 0xFF
            val ci = c and 0xFF
            return (0xFF shl 24) or (ai shl 16) or (bi shl 8) or ci
        }

        /**
         * Starts [block] inside [coroutine] with its timeout scheduled.
         */
        @JvmStatic
        fun runWithTimeout(coroutine: E0_2<*, *>, block: (Any?, Any?) -> Any?): Any? {
            val handle = Fd.K_2.b(coroutine.d.context).r(coroutine.e, coroutine, coroutine.c)
            coroutine.x(Fd.U_2(handle))
            var outcome: Any? = try {
                block(coroutine, coroutine)
            } catch (e: Throwable) {
                Fd.q_2(false, e)
            }
            var result: Any? = md.a_2.COROUTINE_SUSPENDED
            if (outcome !== result) {
                val state = coroutine.b0(outcome)
                if (state !== Fd.Z_2.d) {
                    if (state is Fd.q_2) {
                        val cause = state.a
                        if (cause !is D0_2 || cause.a !== coroutine) {
                            throw cause
                        }
                        if (outcome is Fd.q_2) {
                            throw outcome.a
                        }
                    } else {
                        outcome = Fd.Z_2.a(state)
                    }
                    result = outcome
                }
            }
            return result
        }

        @Suppress("UNCHECKED_CAST")
        @JvmStatic
        fun readArrayValue(i: Int, o: Any): Int {
            if (o is ByteArray) return o[i].toInt() and 0xFF
            if (o is ShortArray) return o[i].toInt() and 0xFFFF
            return (o as IntArray)[i]
        }

        @Suppress("UNCHECKED_CAST")
        @JvmStatic
        fun writeArrayValue(i: Int, i1: Int, o: Any) {
            if (o is ByteArray) o[i] = i1.toByte()
            else if (o is ShortArray) o[i] = i1.toShort()
            else (o as IntArray)[i] = i1
        }

        /**
         * Runs [block] and returns null when it does not finish within [timeMillis].
         */
        @JvmStatic
        suspend fun withTimeout(timeMillis: Long, block: (Any?, Any?) -> Any?): Any? {
            if (timeMillis <= 0L) return null
            var coroutine: E0_2<*, *>? = null
            try {
                return suspendCoroutineUninterceptedOrReturn { cont ->
                    val timeoutCoroutine = E0_2<Any?, Any?>(timeMillis, cont)
                    coroutine = timeoutCoroutine
                    runWithTimeout(timeoutCoroutine, block)
                }
            } catch (e: D0_2) {
                if (e.a !== coroutine) {
                    throw e
                }
                return null
            }
        }

        @JvmStatic
        fun ensureDirectoryFile(parentPath: String, audioPath: String): File {
            var parent = File(parentPath)
            if (parent.isFile) parent.delete()
            if (!parent.exists()) parent.mkdirs()
            return File(parent, audioPath)
        }

        @JvmStatic
        fun addAdConfig(placement: String, ids: ArrayList<String>, configs: ArrayList<AdConfig>) {
            val config: AdConfig?
            if (placement == "pg-b") {
                config = AdConfigBuilder.build(AdType.BANNER, "r", ids)
            } else if (placement == "pg-n") {
                config = AdConfigBuilder.build(AdType.NATIVE, "r", ids)
            } else if (placement.startsWith("pg-nb-")) {
                config = AdConfigBuilder.build(AdType.NATIVE, placement, ids)
            } else if (placement.startsWith("pg-b-")) {
                config = AdConfigBuilder.build(AdType.BANNER, placement, ids)
            } else {
                config = null
            }
            if (config != null) {
                configs.add(config)
            }
        }

        @JvmStatic
        fun appendElement(builder: StringBuilder, element: Any?, transform: ((Any?) -> CharSequence)?) {
            if (transform != null) {
                builder.append(transform(element))
            } else if (element == null || element is CharSequence) {
                builder.append(element as CharSequence?)
            } else if (element is Char) {
                builder.append(element)
            } else {
                builder.append(element.toString())
            }
        }

        @JvmStatic
        fun applyAlpha(alpha: Double, value: Int): Int {
            var color = value
            if (alpha > 0) {
                color = (value + alpha * (255 - value)).toInt()
            } else if (alpha < 0) {
                color = (value * (alpha + 1)).toInt()
            }
            if (color > 255) color = 255
            return color
        }

        @kotlin.jvm.JvmStatic
        fun getFileFormatCode(filePath: String): Int {
            val first = AppHelper.decodeString("", "")
            var detectedFormat = 0
            if (Dd.k_2.W(filePath, first, false)) {
                detectedFormat = 1
            } else if (Dd.k_2.W(filePath, AppHelper.decodeString("", ""), false)) {
                detectedFormat = 4
            } else if (Dd.k_2.W(filePath, AppHelper.decodeString("", ""), false)) {
                detectedFormat = 6
            } else if (isSubtitleFormat(filePath)) {
                detectedFormat = 3
            } else if (!Dd.n_2.X(filePath, AppHelper.decodeString("", ""), false)
                && !Dd.n_2.X(filePath, AppHelper.decodeString("", ""), false)
            ) {
                detectedFormat = 99
            }
            return detectedFormat
        }

        @kotlin.jvm.JvmStatic
        fun newHashArray(i: Int): Any {
            require(i > 1 && i <= 1 shl 30 && (Integer.highestOneBit(i) == i)) {
                "must be power of 2 between 2^1 and 2^30: $i"
            }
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

        @JvmStatic
        fun equalsNullable(a: Any?, b: Any?): Boolean =
            a === b || (a != null && a == b)

        /**
         * Escapes the bytes as they would appear in a C-style string literal.
         */
        @JvmStatic
        fun escapeBytes(bytes: androidx.datastore.preferences.protobuf.g_2): String {
            val builder = StringBuilder(bytes.size())
            for (i in 0 until bytes.size()) {
                val b = bytes.a(i)
                when (b.toInt()) {
                    34 -> builder.append("\\\"")
                    39 -> builder.append("\\'")
                    92 -> builder.append("\\\\")
                    7 -> builder.append("\\a")
                    8 -> builder.append("\\b")
                    9 -> builder.append("\\t")
                    10 -> builder.append("\\n")
                    11 -> builder.append("\\v")
                    12 -> builder.append("\\f")
                    13 -> builder.append("\\r")
                    else -> {
                        if (b >= 32 && b <= 126) {
                            builder.append(b.toInt().toChar())
                        } else {
                            // Octal escape
                            builder.append('\\')
                            builder.append(((b.toInt() ushr 6 and 3) + 48).toChar())
                            builder.append(((b.toInt() ushr 3 and 7) + 48).toChar())
                            builder.append(((b.toInt() and 7) + 48).toChar())
                        }
                    }
                }
            }
            return builder.toString()
        }

        @JvmStatic
        fun ensureTempFile(parentPath: String, audioPath: String): File {
            var parent = File(parentPath)
            if (parent.isFile) parent.delete()
            if (!parent.exists()) parent.mkdirs()
            return File(parent, audioPath + ".temp")
        }

        @JvmStatic
        fun generationalIdOf(spec: E4.w_2): E4.o_2 {
            return E4.o_2(spec.a, spec.t)
        }

        @JvmStatic
        fun getShapeType(name: String): Int {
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
        fun getChildren(group: ViewGroup): ChildViewSequence {
            return ChildViewSequence(group)
        }

        @JvmStatic
        fun formatFileSize(context: Context, bytes: Long): String {
            try {
                // Get the user's locale
                val locale: Locale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    LocaleHelper.firstLocale(context.getResources().getConfiguration().getLocales())
                } else {
                    context.getResources().getConfiguration().locale
                }

                return when {
                    bytes < 1024 -> String.format(locale, "%.1f", bytes.toFloat()) + " B"
                    bytes < 1024 * 1024 -> String.format(locale, "%.1f", bytes * 1.0f / 1024) + " KB"
                    bytes < 1024 * 1024 * 1024 -> String.format(locale, "%.1f", bytes * 1.0f / (1024 * 1024)) + " MB"
                    else -> String.format(locale, "%.1f", bytes * 1.0f / (1024 * 1024 * 1024)) + " GB"
                }
            } catch (t: Throwable) {
                t.printStackTrace()
            }

            return "";
        }

        /**
         * Requests [url], posting [body] when it is not empty, and returns the response body
         * or an empty string on failure.
         */
        @JvmStatic
        fun requestUrl(context: Context, url: String, body: String?): String {
            if (!NetworkUtil.isNetworkAvailable(context)) {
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
                if (!TextUtils.isEmpty(body)) {
                    connection.requestMethod = "POST"
                    stream = connection.outputStream
                    stream.write(body!!.toByteArray(Charset.defaultCharset()))
                    stream.flush()
                }
                AppLogger.getInstance()
                val message = "getResponseCode:" + connection.responseCode
                AppLogger.log(message)
                if (200 == connection.responseCode) {
                    streamReader = InputStreamReader(connection.inputStream)
                    reader = BufferedReader(streamReader, 8192)
                    while (true) {
                        val line = reader.readLine() ?: break
                        buffer.append(line)
                    }
                }
            } catch (e: Throwable) {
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
        fun hasSameComparator(collection: Collection<*>, comparator: Comparator<*>): Boolean {
            val comparator1: Comparator<*>?
            if (collection is SortedSet<*>) {
                comparator1 = collection.comparator() ?: T8.M_2.a
            } else {
                if (collection !is T8.a0_2<*>) {
                    return false
                }
                comparator1 = collection.comparator()
            }
            return comparator == comparator1
        }

        @JvmStatic
        fun isSubtitleFormat(name: String?): Boolean {
            return name != null && name.length != 0 && (
                Dd.n_2.X(name, AppHelper.decodeString("", ""), false) ||
                    Dd.n_2.X(name, AppHelper.decodeString("", ""), false) ||
                    Dd.n_2.X(name, AppHelper.decodeString("", ""), false) &&
                    Dd.n_2.X(name, AppHelper.decodeString("", ""), false)
                )
        }

        /**
         * Stacks the child views of [root] vertically with a 5px gap, centering them when the
         * zoomed content is narrower than the view.
         */
        @JvmStatic
        fun layoutChildViews(root: PageRootView?, zoom: Float) {
            if (root != null) {
                val first: AbstractView? = root.childView
                var view: IView? = first
                if (view != null) {
                    val word: Word = root.word
                    var width = first!!.width
                    val wordWidth = word.width
                    val viewWidth = (if (wordWidth == 0) word.getWordWidth() else wordWidth).toFloat()
                    val contentWidth = width.toFloat()
                    val x: Int
                    var y: Int
                    if (viewWidth > contentWidth * zoom) {
                        x = (viewWidth / zoom - contentWidth - 10.0f).toInt() / 2 + 5
                        y = 5
                    } else {
                        x = 5
                        y = 5
                    }
                    while (view != null) {
                        view.setLocation(x, y)
                        y += view.getHeight() + 5
                        view = view.getNextView()
                    }
                    width += 10
                    root.width = width
                    root.height = y
                    val rootWord: Word = root.word
                    rootWord.contentWidth = width
                    rootWord.contentHeight = y
                }
            }
        }

        /**
         * Lays out the leaves of one line and returns the state of the last laid out leaf.
         */
        @Suppress("UNCHECKED_CAST")
        @JvmStatic
        fun layoutLine(
            control: Control, doc: Document, docAttr: DocAttr, pageAttr: PageAttr, paraAttr: ParaAttr, line: LineView,
            bullet: BulletView?, width: Int, height: Int, endOffset: Long, flag: Int
        ): Int {
            val start = line.startOffset
            val element: Element = line.element
            var mustLayout = (flag and 1) == 1
            var lineFlag = flag
            val parent: AbstractView? = line.parentView
            val paraElement: Element? = if (parent is ParagraphView) parent.element else null
            val attributes: AttributeSet? = if (paraElement != null) paraElement.getAttribute() else null
            var available = width
            var offset = start
            var tabIndex = 0
            var x = 0
            var lineWidth = 0
            var state = 0
            var maxHeight = 0
            var textHeight = 0
            while (available >= 0 && offset < endOffset || mustLayout) {
                val leaf: Element? = doc.getLeaf(offset)
                if (leaf == null) {
                    if (line.endOffset != endOffset) {
                        line.endOffset = endOffset
                    }
                    break
                }
                val leafView = ViewFactory.createView(control, leaf, element, 7) as LeafView?
                if (leafView == null) {
                    break
                }
                line.appendChildView(leafView)
                leafView.startOffset = offset
                leafView.x = x
                leafView.y = 0
                var removed = false
                if (available == 0) {
                    // With no room left only a shape with wrap type 6 or 3 may still go on the line
                    val shapeStore: ShapeStore = control.getSysKit().getShapeStore()
                    var shapeId = (leaf.getAttribute() as AttributeSetImpl).getValue(13.toShort(), true)
                    if (shapeId == Int.MIN_VALUE) {
                        shapeId = -1
                    }
                    val shape: Shape?
                    if (shapeId >= 0) {
                        val shapes = shapeStore.shapes as HashMap<Int, Shape?>
                        if (shapeId < shapes.size) {
                            shape = shapes[shapeId]
                        } else {
                            shape = null
                        }
                    } else {
                        shape = null
                    }
                    if (shape == null || shape.getType() != 0 || shape !is WrapShape) {
                        line.deleteView(leafView)
                        removed = true
                    } else {
                        val wrapType = shape.wrapType
                        if (wrapType.toInt() != 6 && wrapType.toInt() != 3) {
                            line.deleteView(leafView)
                            removed = true
                        }
                    }
                }
                if (!removed) {
                    state = leafView.doLayout(docAttr, pageAttr, available, lineFlag)
                    if (leafView.getType() != 8 && leafView.getType() != 13 || state != 1) {
                        offset = leafView.endOffset
                        line.endOffset = offset
                        var leafWidth: Int
                        if (leaf.getType() == 15) {
                            var tabPosition: Int
                            if (attributes != null) {
                                val tabs = (attributes as AttributeSetImpl).tabPositions
                                if (tabs != null && tabIndex < tabs.size) {
                                    tabPosition = tabs[tabIndex]
                                } else {
                                    tabPosition = -1
                                }
                                tabIndex++
                            } else {
                                tabPosition = -1
                            }
                            if (tabPosition > lineWidth) {
                                leafWidth = tabPosition - lineWidth
                            } else {
                                val tabWidth = Units.defaultTabWidth
                                leafWidth = (tabWidth - lineWidth % tabWidth).toInt()
                                if (leafWidth == 0) {
                                    leafWidth = tabWidth.toInt()
                                }
                            }
                        } else {
                            leafWidth = leafView.getLayoutSpan(0.toByte())
                        }
                        lineWidth += leafWidth
                        x += leafWidth
                        maxHeight = Math.max(maxHeight, leafView.getLayoutSpan(1.toByte()))
                        if (leafView.getType() != 8 && leafView.getType() != 13) {
                            textHeight = Math.max(textHeight, leafView.getLayoutSpan(1.toByte()))
                        }
                        available -= leafWidth
                        if (state != 1 && state != 2 && state != 3 && state != 4) {
                            lineFlag = lineFlag and (lineFlag.inv() or 1).inv()
                            mustLayout = false
                            continue
                        }
                        break
                    }
                    line.deleteView(leafView)
                }
                state = 0
                break
            }
            line.width = lineWidth
            line.height = maxHeight
            line.textHeight = textHeight
            if (state == 1) {
                // Move the line end back to the last word break
                val text = element.getText()
                val elementStart = element.getStartOffset()
                if (start >= elementStart) {
                    val rest = text.substring((start - elementStart).toInt())
                    val breaker = LineBreaker.instance
                    var breakIndex = (offset - start).toInt()
                    synchronized(breaker) {
                        breaker.iterator.setText(rest)
                        breaker.iterator.following(breakIndex)
                        val previous = breaker.iterator.previous()
                        if (previous != 0) {
                            breakIndex = previous
                        }
                    }
                    val breakOffset = breakIndex + start
                    var view: IView? = line.childView
                    if (view != null) {
                        while (view!!.getNextView() != null) {
                            view = view.getNextView()
                        }
                    }
                    var lineViewWidth = line.width
                    while (view != null && view.getStartOffset() >= breakOffset) {
                        val previousView = view.getPreView()
                        lineViewWidth -= view.getWidth()
                        line.deleteView(view)
                        view = previousView
                    }
                    if (view != null && view.getEndOffset() > breakOffset) {
                        view.setEndOffset(breakOffset)
                        val remaining = lineViewWidth - view.getWidth()
                        val round = Math.round((view as LeafView).getTextWidth())
                        view.setWidth(round)
                        lineViewWidth = remaining + round
                    }
                    line.endOffset = breakOffset
                    line.width = lineViewWidth
                }
            }
            line.layoutAlignment(pageAttr, paraAttr, bullet, width, lineFlag, true)
            return state
        }
    }

    fun isSupportedSubtitleFormat(format: S2.m_2): Boolean {
        val mimeType = format.l
        return mimeType == "text/x-ssa" || mimeType == "text/vtt"
            || mimeType == "application/x-mp4-vtt" || mimeType == "application/x-subrip"
            || mimeType == "application/x-quicktime-tx3g" || mimeType == "application/pgs"
            || mimeType == "application/dvbsubs" || mimeType == "application/ttml+xml"
    }

    override fun a(listener: D5.g_2) {
    }

    override fun b(listener: D5.g_2) {
        listener.onStart()
    }

    override fun c() {
    }

    override fun getAmount(): Int {
        return 1
    }

    override fun getType(): String {
        return ""
    }

    override fun l(resource: q5.s_2<B5.c_2>, options: o5.h_2): q5.s_2<ByteArray> {
        val buffer = resource.get().a.a.a.d.asReadOnlyBuffer()
        val bufferRef = K5.a_2.a
        val safeArray: K5.a_2.b_2?
        if (!buffer.isReadOnly && buffer.hasArray()) {
            safeArray = K5.a_2.b_2(buffer.array(), buffer.arrayOffset(), buffer.limit())
        } else {
            safeArray = null
        }
        val bytes: ByteArray
        if (safeArray != null && safeArray.a == 0 && safeArray.b == safeArray.c.size) {
            bytes = buffer.array()
        } else {
            val readOnly = buffer.asReadOnlyBuffer()
            bytes = ByteArray(readOnly.limit())
            (readOnly as Buffer).position(0)
            readOnly.get(bytes)
        }
        return y5.b_2(bytes)
    }

    override fun m() {
    }
}
