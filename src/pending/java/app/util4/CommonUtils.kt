package app.util4

import adorder.AdOrderSender
import adsource.AdSource
import all.documentreader.filereader.office.viewer.scan.ObvaLiaActivity
import android.content.Context
import android.database.Cursor
import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.RectF
import android.net.ConnectivityManager
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.Log
import androidx.work.Configuration
import androidx.work.impl.WorkDatabase
import androidx.work.impl.background.systemjob.SystemJobService
import arrow.ArrowPathBuilder
import arrow.ArrowPathResult
import banner.BannerSettings
import app.ui.callback.ViewCallback
import clip.ClipShape
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.analytics.FirebaseAnalytics
import com.obrobex.admob.AdPrefs
import common.AppUtils
import config.DebugConfig
import crash.CrashLogger
import debuglog.ProcessFileUtil
import decoding.ReadBuffer
import drawing.DrawPath
import filelog.LogConfig
import filelog.LogCoroutine
import fill.ColorFill
import helper.AppHelper
import java.io.Closeable
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.math.BigDecimal
import java.util.Calendar
import java.util.Collections
import java.util.Currency
import java.util.TimeZone
import java.util.TreeMap
import layout.LayoutState
import lib.android.wps.fc.dom4j.Element
import lib.android.wps.fc.util.LittleEndianInput
import lib.android.wps.fc.util.LittleEndianOutput
import lib.android.wps.fc.util.StringUtil
import lib.android.wps.java.awt.Rectangle
import logging.Logger2
import output.EmptySink
import output.Listener
import output.OutputEvent
import output.Sink
import app.work.dao.AdSlotParams
import app.path.ExtendPath
import app.filedata.AppConfig
import shape.LineEndType
import sheet.error.SheetErrorCode
import source.DataSource
import stream.StreamSource
import tracking.Tracker
import user.UserState
import app.ref.FloatValue

object CommonUtils : Tracker, DataSource, SuccessContinuation<Void?, Boolean>, ViewCallback, Listener {
    @JvmField
    var debugEnabled: Boolean = false
    @JvmField
    var loggingEnabled: Boolean = false
    @JvmField
    var trackingEnabled: Boolean = false

    override fun isEnabled(): Boolean {
        return true
    }

    override fun now(): Long {
        return System.currentTimeMillis()
    }

    override fun dismiss() {
    }

    override fun readData(holder: AdSlotParams, buffer: ReadBuffer, index: Int): Int {
        buffer.flags = 4
        return -4
    }

    override fun reset() {
    }

    override fun then(result: Void?): Task<Boolean> {
        return Tasks.forResult(true)
    }

    override fun getDelay(value: Long): Int {
        return 0
    }

    override fun onStart() {
    }

    override fun reload() {
    }

    override fun onEvent(event: OutputEvent) {
    }

    override fun newSink(id: Int, type: Int): Sink {
        return EmptySink()
    }

    /** Joins the parts with the separator between them, e.g. join('_', "en", "US") is "en_US". */
    @JvmStatic
    fun join(separator: Char, vararg parts: String): String = parts.joinToString(separator.toString())

    @JvmStatic
    fun sealOrEmpty(list: id.b_2<*>): id.b_2<*> {
        list.m()
        list.c = true
        return if (list.b > 0) {
            list
        } else {
            id.b_2.d
        }
    }

    @JvmStatic
    fun readIndexInfo(database: j4.b_2, name: String, unique: Boolean): h4.a_2.d_2? {
        val query = "PRAGMA index_xinfo(`$name`)"
        val cursor = database.b(query)
        cursor.use {
            val seqnoColumn = cursor.getColumnIndex("seqno")
            val cidColumn = cursor.getColumnIndex("cid")
            val nameColumn = cursor.getColumnIndex("name")
            val descColumn = cursor.getColumnIndex("desc")
            if (seqnoColumn == -1 || cidColumn == -1 || nameColumn == -1 || descColumn == -1) {
                return null
            }

            // Use TreeMap to sort list by seqno
            val columns: MutableMap<Int, String> = TreeMap()
            val orders: MutableMap<Int, String> = TreeMap()

            while (cursor.moveToNext()) {
                val cid = cursor.getInt(cidColumn)
                if (cid < 0) {
                    continue
                }

                val seqno = cursor.getInt(seqnoColumn)
                val columnName: String = cursor.getString(nameColumn)
                val order = if (cursor.getInt(descColumn) > 0) "DESC" else "ASC"

                columns[seqno] = columnName
                orders[seqno] = order
            }

            val columnList: List<String> = columns.values.toList()
            val orderList: List<String> = orders.values.toList()
            return h4.a_2.d_2(name, unique, columnList, orderList)
        }
    }

    @JvmStatic
    fun readRows(cursor: Cursor): List<h4.a_2.c_2> {
        val idColumnIndex = cursor.getColumnIndex("id")
        val seqColumnIndex = cursor.getColumnIndex("seq")
        val fromColumnIndex = cursor.getColumnIndex("from")
        val toColumnIndex = cursor.getColumnIndex("to")

        return buildList {
            while (cursor.moveToNext()) {
                val id = cursor.getInt(idColumnIndex)
                val seq = cursor.getInt(seqColumnIndex)
                val from: String = cursor.getString(fromColumnIndex)
                val to: String = cursor.getString(toColumnIndex)
                add(h4.a_2.c_2(id, seq, from, to))
            }
        }.sorted()
    }

    @JvmStatic
    fun asSingletonList(o: Any?): List<Any?> {
        return Collections.singletonList(o)
    }

    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun lenientFormat(template: String, vararg args: Any?): String {
        val length = args as Array<Any?>
        for (i in length.indices) {
            val element = length[i]
            length[i] = if ((element == null)) "null" else {
                try {
                    element.toString()
                } catch (e: java.lang.Exception) {
                    // Default toString() behavior - see Object.toString()
                    val objectToString = (element::class.java.name + '@' + Integer.toHexString(
                        System.identityHashCode(element)
                    ))
                    java.util.logging.Logger.getLogger("com.google.common.base.Strings")
                        .log(
                            java.util.logging.Level.WARNING,
                            "Exception during lenientFormat for $objectToString", e
                        )
                    "<$objectToString threw ${e::class.java.name}>"
                }
            }
        }

        // start substituting the arguments into the '%s' placeholders
        val builder = java.lang.StringBuilder(
            template.length + 16 * length.size
        )
        var templateStart = 0
        var i = 0
        while (i < length.size) {
            val placeholderStart = template.indexOf("%s", templateStart)
            if (placeholderStart == -1) {
                break
            }
            builder.append(template, templateStart, placeholderStart)
            builder.append(length[i])
            templateStart = placeholderStart + 2
            i++
        }
        builder.append(template, templateStart, template.length)

        // if we run out of placeholders, append the extra args in square braces
        if (i < length.size) {
            builder.append(" [")
            builder.append(length[i++])
            while (i < length.size) {
                builder.append(", ")
                builder.append(length[i++])
            }
            builder.append(']')
        }
        return builder.toString()
    }

    @JvmStatic
    fun asSegment(o: Any?): Kd.w_2 {
        return if (o === Kd.d_2.a) {
            throw IllegalStateException("Does not contain segment")
        } else {
            o as Kd.w_2
        }
    }

    @JvmStatic
    fun isSentinel(o: Any?): Boolean {
        return o === Kd.d_2.a
    }

    @JvmStatic
    fun dateToMillis(dateInt: Int): Long {
        val calendar = Calendar.getInstance()
        calendar[Calendar.YEAR] = dateInt / 10000
        calendar[Calendar.MONTH] = dateInt % 10000 / 100 - 1
        calendar[Calendar.DAY_OF_MONTH] = dateInt % 100
        return calendar.timeInMillis
    }

    @JvmStatic
    fun isNetworkAvailable(activity: ObvaLiaActivity): Boolean {
        try {
            val connectivityManager =
                activity.applicationContext.getSystemService(app.core2.AppHelper.decodeString("", "")) as ConnectivityManager
            val networkInfo = connectivityManager.activeNetworkInfo
            if (networkInfo != null) {
                return networkInfo.isAvailable
            }
            return false
        } catch (e: Throwable) {
            CrashLogger.logException(app.core2.AppHelper.decodeString("", ""), e)
            return true
        }
    }

    @JvmStatic
    fun logAppOpen(itemId: String) {
        logEvent("app_open", itemId)
    }

    @JvmStatic
    fun logEvent(eventName: String, itemId: String) {
        val isNewUser = UserState.isNewUser
        if (DebugConfig.isDebug) {
            val app = AppUtils.application
            if (app != null) {
                val content = "$eventName $itemId"
                if (LogConfig.enabled) {
                    AppHelper.startCoroutine(
                        Fd.d0_2.a,
                        Fd.P_2.b,
                        LogCoroutine(app, content, null), 2
                    )
                }
            }
            Logger2.log("NotLogEvent = $eventName $itemId")
        } else {
            val app = AppUtils.application
            if (app != null) {
                if (!AppUtils.adsEnabled) {
                    val pendingText = AppUtils.pendingText
                    if (pendingText != null && pendingText.length > 0) {
                        FirebaseAnalytics.getInstance(app).setUserProperty(
                            "channel_network",
                            AppUtils.pendingText
                        )
                        AppUtils.adsEnabled = true
                    }
                }

                val bundle = Bundle()
                bundle.putString("action", itemId)
                if (isNewUser) {
                    bundle.putString("new_user", itemId)
                }
                Logger2.sendEvent(app, eventName, bundle, true)
            }
            Logger2.log("LogEvent = $eventName $itemId")
        }
    }

    @JvmStatic
    fun reportAdRevenue(context: Context, params: Bundle) {
        val currRevenue = params.getDouble("value").toFloat()
        if (AdPrefs.prefs == null) {
            AdPrefs.prefs = context.getSharedPreferences("sp_tai_chi", 0)
        }
        val lastRevenue = AdPrefs.prefs!!.getFloat("taichiTroasCache", 0.0F)
        val totalRevenue = lastRevenue + currRevenue
        val statisticMessage = "TaiChiHelper admobStatistic last=$lastRevenue curr=$currRevenue all=$totalRevenue"
        if (DebugConfig.isDebug) {
            ProcessFileUtil.log(statisticMessage)
        }
        val total = totalRevenue.toDouble()
        if (total >= 0.01) {
            val eventParams = Bundle()
            eventParams.putDouble("value", total)
            eventParams.putString("currency", "USD")
            FirebaseAnalytics.getInstance(context).logEvent("Total_Ads_Revenue_001", eventParams)
            val sendMessage = "sendEvent--Total_Ads_Revenue_001 | $eventParams"
            if (DebugConfig.isDebug) {
                ProcessFileUtil.log(sendMessage)
            }

            // purchase logging guarded by the crash-shield checks
            try {
                val logger = com.facebook.appevents.k_2(context, null as String?)
                val amount = BigDecimal.valueOf(total)
                val currency = Currency.getInstance("USD")
                if (!h7.a_2.b(logger)) {
                    try {
                        if (!h7.a_2.b(logger) && !h7.a_2.b(com.facebook.appevents.k_2::class.java)) {
                            try {
                                logger.i(amount, currency, null, false, null)
                            } catch (e: Throwable) {
                                h7.a_2.a(com.facebook.appevents.k_2::class.java, e)
                            }
                        }
                    } catch (e: Throwable) {
                        h7.a_2.a(logger, e)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            if (AdPrefs.editor == null) {
                if (AdPrefs.prefs == null) {
                    AdPrefs.prefs = context.getSharedPreferences("sp_tai_chi", 0)
                }

                AdPrefs.editor = AdPrefs.prefs!!.edit()
            }
            AdPrefs.editor!!.putFloat("taichiTroasCache", 0.0F).apply()
        } else {
            if (AdPrefs.editor == null) {
                if (AdPrefs.prefs == null) {
                    AdPrefs.prefs = context.getSharedPreferences("sp_tai_chi", 0)
                }

                AdPrefs.editor = AdPrefs.prefs!!.edit()
            }

            AdPrefs.editor!!.putFloat("taichiTroasCache", totalRevenue).apply()
        }
    }

    @JvmStatic
    fun logBin(itemId: String) {
        logEvent("bin", itemId)
    }

    @JvmStatic
    fun logDebug(itemId: String) {
        logEvent("debug", itemId)
    }

    @JvmStatic
    fun logDirectories(itemId: String) {
        logEvent("directories", itemId)
    }

    @JvmStatic
    fun logEdit(itemId: String) {
        logEvent("edit", itemId)
    }

    @JvmStatic
    fun logEditPdf(itemId: String) {
        logEvent("editpdf", itemId)
    }

    @JvmStatic
    fun logEditText(itemId: String) {
        logEvent("edittext", itemId)
    }

    @JvmStatic
    fun logEmpty(itemId: String) {
        logEvent("", itemId)
    }

    @JvmStatic
    fun logEmptyAlt(itemId: String) {
        logEvent("", itemId)
    }

    @JvmStatic
    fun logFaq(itemId: String) {
        logEvent("faq", itemId)
    }

    @JvmStatic
    fun logFeedback(itemId: String) {
        logEvent("feedback", itemId)
    }

    @JvmStatic
    fun logFile(itemId: String) {
        logEvent("file", itemId)
    }

    @JvmStatic
    fun logFileMore(itemId: String) {
        logEvent("file_more", itemId)
    }

    @JvmStatic
    fun logHome(itemId: String) {
        logEvent("home", itemId)
    }

    @JvmStatic
    fun logIap(itemId: String) {
        logEvent("iap", itemId)
    }

    @JvmStatic
    fun logNewFlow(itemId: String) {
        logEvent("newflow", itemId)
    }

    @JvmStatic
    fun logNotice(itemId: String) {
        logEvent("notice", itemId)
    }

    @JvmStatic
    fun logPermissionRate(itemId: String) {
        logEvent("permission_rate", itemId)
    }

    @JvmStatic
    fun logPreviewMore(itemId: String) {
        logEvent("preview_more", itemId)
    }

    @JvmStatic
    fun logRate(itemId: String) {
        logEvent("rate", itemId)
    }

    @JvmStatic
    fun logScanPage(itemId: String) {
        logEvent("scan_page", itemId)
    }

    @JvmStatic
    fun logSetting(itemId: String) {
        logEvent("setting", itemId)
    }

    @JvmStatic
    fun logSplash(itemId: String) {
        logEvent("splash", itemId)
    }

    @JvmStatic
    fun logSplashAlt(itemId: String) {
        logEvent("splash", itemId)
    }

    @JvmStatic
    fun logStorage(itemId: String) {
        logEvent("storage", itemId)
    }

    @JvmStatic
    fun logTemplate(itemId: String) {
        logEvent("template", itemId)
    }

    @JvmStatic
    fun logView(itemId: String) {
        logEvent("view", itemId)
    }

    @JvmStatic
    fun logW2p(itemId: String) {
        logEvent("w2p", itemId)
    }

    @JvmStatic
    fun sizeToInt(size: String?): Int {
        return if (size == null || size == "med") {
            1
        } else if (size == "sm") {
            0
        } else if (size == "lg") {
            2
        } else {
            1
        }
    }

    @JvmStatic
    fun spToPx(context: Context): Int {
        return (1.0f * context.resources.displayMetrics.scaledDensity + 0.5f).toInt()
    }

    @JvmStatic
    fun addAdItem(list: ArrayList<Any?>, config: BannerSettings, settings: LayoutState, adGroup: String) {
        if (config.placementId == null || (config.placementId as String).length == 0) {
            return
        }

        val go: AdSlotParams = AdSlotParams(config.placementId as String?)
        (go.extras as Bundle).putString("app_id", "YOUR_APP_ID")
        val bookId: Int = settings.layoutId
        if (bookId != 0) {
            (go.extras as Bundle).putInt("layout_id", bookId)
        }
        val imgPadding = settings.coverSize as FloatValue?
        if (imgPadding != null && imgPadding.value > 0.0f) {
            val bundle = go.extras as Bundle
            bundle.putFloat("cover_width", imgPadding.value)
        }
        list.add(AdSource(
            AdOrderSender.defaultSender,
            adGroup,
            go
        ))
    }

    @JvmStatic
    fun maxOf(start: Int, vararg elements: Int): Int {
        return elements.fold(start) { result, elem ->
            Math.max(result, elem)
        }
    }

    @JvmStatic
    fun convertTimeUnit(duration: Long, sourceUnit: Ed.c_2, targetUnit: Ed.c_2): Long {
        return targetUnit.a.convert(duration, sourceUnit.a)
    }

    @JvmStatic
    fun highlightText(color: Int, searchString: String): CharSequence {
        return try {
            val startIndex = searchString.indexOf(app.core2.AppHelper.decodeString("", ""))
            if (startIndex == -1) {
                searchString
            } else {
                val plainText = searchString.replace(app.core2.AppHelper.decodeString("", ""), "")
                val endIndex = plainText.indexOf(app.core2.AppHelper.decodeString("", ""))
                if (endIndex == -1) {
                    searchString
                } else if (endIndex <= startIndex) {
                    searchString
                } else {
                    val existingMatch = plainText.replace(app.core2.AppHelper.decodeString("", ""), "")
                    val highlighted = SpannableString(existingMatch)
                    highlighted.setSpan(ForegroundColorSpan(color), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    highlighted
                }
            }
        } catch (e: Throwable) {
            searchString
        }
    }

    @JvmStatic
    fun exifOrientation(degrees: Int): Int {
        return if (degrees == 0) 1 else if (degrees == 180) 3 else if (degrees == 90) 6 else if (degrees == 270) 7 else 0
    }

    @JvmStatic
    @Throws(IOException::class)
    fun copyStream(input: InputStream, output: OutputStream) {
        val buffer = ByteArray(4096)
        var bytesRead: Int
        while (input.read(buffer).also { bytesRead = it } != -1) {
            output.write(buffer, 0, bytesRead)
        }
    }

    // grbit values: 0 empty, 1 number, 2 string, 4 boolean, 16 error code
    @JvmStatic
    fun readVariantArray(input: LittleEndianInput, size: Int): Array<Any?> {
        val result = arrayOfNulls<Any>(size)
        for (j in 0 until size) {
            val grbit = input.readByte()
            val value: Any?
            when (grbit.toInt()) {
                0 -> {
                    input.readLong()
                    value = null
                }

                1 -> {
                    value = input.readDouble()
                }

                2 -> {
                    value = StringUtil.readUnicodeString(input)
                }

                4 -> {
                    val nBoolean = input.readLong().toByte()
                    value = when (nBoolean.toInt()) {
                        0 -> {
                            java.lang.Boolean.FALSE
                        }

                        1 -> {
                            java.lang.Boolean.TRUE
                        }

                        else -> {
                            throw RuntimeException(
                                "unexpected boolean encoding (" + nBoolean + ")"
                            )
                        }
                    }
                }

                16 -> {
                    val errCode = input.readUShort()
                    input.readUShort()
                    input.readInt()
                    value = SheetErrorCode.forCode(errCode)
                }

                else -> {
                    throw RuntimeException("Unknown grbit value (" + grbit + ")")
                }
            }
            result[j] = value
        }
        return result
    }

    @JvmStatic
    fun writeVariantArray(output: LittleEndianOutput, data: Array<Any?>) {
        for (j in data.indices) {
            val cellValue: Any? = data[j]
            if (cellValue == null) {
                output.writeByte(0)
                output.writeLong(0L)
            } else if (cellValue is Boolean) {
                output.writeByte(4)
                val formatInt: Long = if (cellValue) 1L else 0L
                output.writeLong(formatInt)
            } else if (cellValue is Double) {
                output.writeByte(1)
                output.writeDouble(cellValue)
            } else if (cellValue is String) {
                output.writeByte(2)
                StringUtil.writeUnicodeString(output, cellValue)
            } else if (cellValue is SheetErrorCode) {
                output.writeByte(16)
                output.writeLong(cellValue.code.toLong())
            } else {
                throw IllegalStateException(
                    "Unexpected value type (" +
                            cellValue.javaClass.getName() + "'"
                )
            }
        }
    }

    @JvmStatic
    fun buildCustomShape(mExtendShape: AppConfig, spPrElement: Element, fillColor: ColorFill?, isDraw: Boolean, strokeColor: ColorFill?, lineElement: Element?, shapeRect: Rectangle) {
        // EMU values are converted to pixels at 96 dpi (914400 EMU per inch)
        var strokeWidth = 1
        if (lineElement != null && lineElement.attributeValue("w") != null) {
            val lineWidth = Integer.parseInt(lineElement.attributeValue("w")).toFloat()
            strokeWidth = Math.round(lineWidth * 96.0F / 914400.0F)
        }

        val clipShape = ClipShape()
        clipShape.color = strokeColor
        clipShape.width = strokeWidth
        mExtendShape.clipShape = clipShape
        mExtendShape.bounds = shapeRect

        val pathElements: MutableList<*> = spPrElement.element("spPr").element("custGeom").element("pathLst").elements("path")

        var headEndPoint: PointF? = null
        var tailEndPoint: PointF? = null
        var headEndPath: ExtendPath? = null
        var tailEndPath: ExtendPath? = null

        var scaleRatio = strokeWidth
        if (pathElements.size == 1 && lineElement != null) {

            if ((pathElements[0] as Element).attributeValue("w") != null && (pathElements[0] as Element).attributeValue("h") != null) {
                val pathWidth = Integer.parseInt((pathElements[0] as Element).attributeValue("w")).toFloat()
                val pathHeight = Integer.parseInt((pathElements[0] as Element).attributeValue("h")).toFloat()

                scaleRatio = (Math.min(pathWidth * 96.0F / 914400.0F / shapeRect.width, pathHeight * 96.0F / 914400.0F / shapeRect.height) * scaleRatio).toInt()
            }

            // arrow at the start of the line
            val headEnd = lineElement.element("headEnd")
            if (headEnd != null && headEnd.attribute("type") != null) {
                if (headEnd.attributeValue("type") != "none") {
                    val endType = LineEndType.getArrowType(headEnd.attributeValue("type"))
                    val start = sizeToInt(headEnd.attributeValue("w"))
                    val end = sizeToInt(headEnd.attributeValue("len"))
                    mExtendShape.createStartArrow(endType, start, end)

                    val path = pathElements[0] as Element
                    val end1 = mExtendShape.startArrow
                    var result: ArrowPathResult? = null
                    val points = path.elements()
                    if (points != null && points.size >= 2) {
                        var point1 = points[0] as Element
                        val point2 = point1.element("pt")
                        val x1 = Integer.parseInt(point2!!.attributeValue("x")).toFloat() * 96.0F / 914400.0F
                        val y1 = Integer.parseInt(point2.attributeValue("y")).toFloat() * 96.0F / 914400.0F
                        point1 = points[1] as Element
                        if (point1.name == "lnTo") {
                            val point = point1.element("pt")
                            val x = Integer.parseInt(point!!.attributeValue("x")).toFloat() * 96.0F / 914400.0F
                            val y = Integer.parseInt(point.attributeValue("y")).toFloat() * 96.0F / 914400.0F
                            result = ArrowPathBuilder.buildLineArrow(x, y, x1, y1, end1, scaleRatio, 1.0f)
                        } else if (point1.name == "quadBezTo") {
                            val pts = point1.elements()
                            if (pts.size == 2) {
                                val x1_1 = Integer.parseInt((pts[0] as Element).attributeValue("x")).toFloat() * 96.0F / 914400.0F
                                val y1_1 = Integer.parseInt((pts[0] as Element).attributeValue("y")).toFloat() * 96.0F / 914400.0F
                                val x = Integer.parseInt((pts[1] as Element).attributeValue("x")).toFloat() * 96.0F / 914400.0F
                                val y = Integer.parseInt((pts[1] as Element).attributeValue("y")).toFloat() * 96.0F / 914400.0F
                                result = ArrowPathBuilder.buildQuadArrow(x, y, x1_1, y1_1, x1, y1, end1, scaleRatio, 1.0f)
                            }
                        } else if (point1.name == "cubicBezTo") {
                            val pts = point1.elements()
                            if (pts.size == 3) {
                                val x1_1 = Integer.parseInt((pts[0] as Element).attributeValue("x")).toFloat() * 96.0F / 914400.0F
                                val y1_1 = Integer.parseInt((pts[0] as Element).attributeValue("y")).toFloat() * 96.0F / 914400.0F
                                val x2_1 = Integer.parseInt((pts[1] as Element).attributeValue("x")).toFloat() * 96.0F / 914400.0F
                                val y2_1 = Integer.parseInt((pts[1] as Element).attributeValue("y")).toFloat() * 96.0F / 914400.0F
                                val x = Integer.parseInt((pts[2] as Element).attributeValue("x")).toFloat() * 96.0F / 914400.0F
                                val y = Integer.parseInt((pts[2] as Element).attributeValue("y")).toFloat() * 96.0F / 914400.0F
                                result = ArrowPathBuilder.buildCubicArrow(x, y, x2_1, y2_1, x1_1, y1_1, x1, y1, end1, scaleRatio)
                            }
                        }
                    }

                    if (result != null) {
                        val endPath = result.path
                        headEndPoint = result.endPoint
                        if (endPath != null) {
                            val childExtendPath = ExtendPath()
                            childExtendPath.hideFill = true
                            childExtendPath.setClip(endPath)

                            if (fillColor != null || isDraw) {
                                if (isDraw && (path.attribute("stroke") == null || Integer.parseInt(path.attributeValue("stroke")) != 0)) {
                                    if (endType.toInt() != 5) {
                                        childExtendPath.fill = strokeColor
                                    } else {
                                        childExtendPath.setClipShape(clipShape)
                                    }
                                } else if (fillColor != null) {
                                    childExtendPath.fill = fillColor
                                }
                            }
                            headEndPath = childExtendPath
                        }
                    }
                }
            }

            // arrow at the end of the line
            val tailEnd = lineElement.element("tailEnd")
            if (tailEnd != null && tailEnd.attribute("type") != null) {
                if (tailEnd.attributeValue("type") != "none") {
                    val endType = LineEndType.getArrowType(tailEnd.attributeValue("type"))
                    val start = sizeToInt(tailEnd.attributeValue("w"))
                    val end = sizeToInt(tailEnd.attributeValue("len"))
                    mExtendShape.createEndArrow(endType, start, end)

                    val path = pathElements[0] as Element
                    val end1 = mExtendShape.endArrow
                    var result: ArrowPathResult? = null
                    val points = path.elements()
                    if (points != null && points.size >= 2 && !(points[points.size - 1] as Element).name.equals("close")) {
                        var size = points.size
                        var point0 = points[size - 2] as Element
                        var x0 = 0f
                        var y0 = 0f
                        if (point0.name == "lnTo") {
                            val pt = point0.element("pt")
                            x0 = Integer.parseInt(pt!!.attributeValue("x")).toFloat() * 96.0F / 914400.0F
                            y0 = Integer.parseInt(pt.attributeValue("y")).toFloat() * 96.0F / 914400.0F
                        } else if (point0.name == "quadBezTo") {
                            val pts = point0.elements()
                            if (pts.size == 2) {
                                x0 = Integer.parseInt((pts[1] as Element).attributeValue("x")).toFloat() * 96.0F / 914400.0F
                                y0 = Integer.parseInt((pts[1] as Element).attributeValue("y")).toFloat() * 96.0F / 914400.0F
                            }
                        } else if (point0.name == "cubicBezTo") {
                            val pts = point0.elements()
                            if (pts.size == 3) {
                                x0 = Integer.parseInt((pts[2] as Element).attributeValue("x")).toFloat() * 96.0F / 914400.0F
                                y0 = Integer.parseInt((pts[2] as Element).attributeValue("y")).toFloat() * 96.0F / 914400.0F
                            }
                        }

                        size = points.size
                        point0 = points[size - 1] as Element
                        if (point0.name == "lnTo") {
                            val pt = point0.element("pt")
                            val x = Integer.parseInt(pt!!.attributeValue("x")).toFloat() * 96.0F / 914400.0F
                            val y = Integer.parseInt(pt.attributeValue("y")).toFloat() * 96.0F / 914400.0F
                            result = ArrowPathBuilder.buildLineArrow(x0, y0, x, y, end1, scaleRatio, 1.0f)
                        } else if (point0.name == "quadBezTo") {
                            val pts = point0.elements()
                            if (pts.size == 2) {
                                val x1 = Integer.parseInt((pts[0] as Element).attributeValue("x")).toFloat() * 96.0F / 914400.0F
                                val y1 = Integer.parseInt((pts[0] as Element).attributeValue("y")).toFloat() * 96.0F / 914400.0F
                                val x2 = Integer.parseInt((pts[1] as Element).attributeValue("x")).toFloat() * 96.0F / 914400.0F
                                val y2 = Integer.parseInt((pts[1] as Element).attributeValue("y")).toFloat() * 96.0F / 914400.0F
                                result = ArrowPathBuilder.buildQuadArrow(x0, y0, x1, y1, x2, y2, end1, scaleRatio, 1.0f)
                            }
                        } else if (point0.name == "cubicBezTo") {
                            val points1 = point0.elements()
                            if (points1.size == 3) {
                                val x1 = Integer.parseInt((points1[0] as Element).attributeValue("x")).toFloat() * 96.0F / 914400.0F
                                val y1 = Integer.parseInt((points1[0] as Element).attributeValue("y")).toFloat() * 96.0F / 914400.0F
                                val x2 = Integer.parseInt((points1[1] as Element).attributeValue("x")).toFloat() * 96.0F / 914400.0F
                                val y2 = Integer.parseInt((points1[1] as Element).attributeValue("y")).toFloat() * 96.0F / 914400.0F
                                val x = Integer.parseInt((points1[2] as Element).attributeValue("x")).toFloat() * 96.0F / 914400.0F
                                val y = Integer.parseInt((points1[2] as Element).attributeValue("y")).toFloat() * 96.0F / 914400.0F
                                result = ArrowPathBuilder.buildCubicArrow(x0, y0, x1, y1, x2, y2, x, y, end1, scaleRatio)
                            }
                        }
                    }

                    if (result != null) {
                        val endPath = result.path
                        tailEndPoint = result.endPoint
                        if (endPath != null) {
                            val childExtendPath = ExtendPath()
                            childExtendPath.hideFill = true
                            childExtendPath.setClip(endPath)

                            if (fillColor != null || isDraw) {
                                if (isDraw && (path.attribute("stroke") == null || Integer.parseInt(path.attributeValue("stroke")) != 0)) {
                                    if (endType.toInt() != 5) {
                                        childExtendPath.fill = strokeColor
                                    } else {
                                        childExtendPath.setClipShape(clipShape)
                                    }
                                } else if (fillColor != null) {
                                    childExtendPath.fill = fillColor
                                }
                            }
                            tailEndPath = childExtendPath
                        }
                    }
                }
            }
        }

        for (i in 0 until pathElements.size) {

            val childExtendPath = ExtendPath()
            val path = pathElements[i] as Element
            val subPath = DrawPath()
            val pathPoints = path.elements()
            val size = pathPoints.size
            val lastPoint = pathPoints[size - 1] as Element
            var ptHeadEnd: PointF? = headEndPoint
            var ptTailEnd: PointF? = tailEndPoint
            for (j in 0 until size) {
                val ptOP = pathPoints[j] as Element

                if (ptHeadEnd != null && j == 0 && ptOP.name == "moveTo") {
                    val pt = ptOP.element("pt")
                    val arrow = mExtendShape.startArrow
                    ptHeadEnd = ArrowPathBuilder.adjustEndPoint(pt, ptHeadEnd, arrow?.type ?: 0.toByte())
                    subPath.moveTo(ptHeadEnd!!.x, ptHeadEnd.y)
                } else if (ptTailEnd == null || j != size - 1) {
                    if (ptOP.name == "moveTo") {
                        val pt = ptOP.element("pt")
                        val x = Integer.parseInt(pt!!.attributeValue("x")).toFloat()
                        val y = Integer.parseInt(pt.attributeValue("y")).toFloat()
                        subPath.moveTo(x * 96.0F / 914400.0F, y * 96.0F / 914400.0F)
                    } else if (ptOP.name == "lnTo") {
                        val pt = ptOP.element("pt")
                        val x = Integer.parseInt(pt!!.attributeValue("x")).toFloat()
                        val y = Integer.parseInt(pt.attributeValue("y")).toFloat()
                        subPath.lineTo(x * 96.0F / 914400.0F, y * 96.0F / 914400.0F)
                    } else if (ptOP.name == "quadBezTo") {
                        val pt = ptOP.elements()
                        if (pt.size != 2) {
                            break
                        }
                        val x1 = Integer.parseInt((pt[0] as Element).attributeValue("x")).toFloat()
                        val y1 = Integer.parseInt((pt[0] as Element).attributeValue("y")).toFloat()
                        val x = Integer.parseInt((pt[1] as Element).attributeValue("x")).toFloat()
                        val y = Integer.parseInt((pt[1] as Element).attributeValue("y")).toFloat()
                        subPath.quadTo(x1 * 96.0F / 914400.0F, y1 * 96.0F / 914400.0F, x * 96.0F / 914400.0F, y * 96.0F / 914400.0F)
                    } else if (ptOP.name == "cubicBezTo") {
                        val pt = ptOP.elements()
                        if (pt.size != 3) {
                            break
                        }
                        val x1 = Integer.parseInt((pt[0] as Element).attributeValue("x")).toFloat()
                        val y1 = Integer.parseInt((pt[0] as Element).attributeValue("y")).toFloat()
                        val x2 = Integer.parseInt((pt[1] as Element).attributeValue("x")).toFloat()
                        val y2 = Integer.parseInt((pt[1] as Element).attributeValue("y")).toFloat()
                        val x = Integer.parseInt((pt[2] as Element).attributeValue("x")).toFloat()
                        val y = Integer.parseInt((pt[2] as Element).attributeValue("y")).toFloat()
                        subPath.cubicTo(x1 * 96.0F / 914400.0F, y1 * 96.0F / 914400.0F,
                            x2 * 96.0F / 914400.0F, y2 * 96.0F / 914400.0F,
                            x * 96.0F / 914400.0F, y * 96.0F / 914400.0F)
                    } else if (ptOP.name == "arcTo") {

                        val wR = Integer.parseInt(ptOP.attributeValue("wR")).toFloat()
                        val hR = Integer.parseInt(ptOP.attributeValue("hR")).toFloat()
                        val stAng = Integer.parseInt(ptOP.attributeValue("stAng")).toFloat()
                        val swAng = Integer.parseInt(ptOP.attributeValue("swAng")).toFloat()
                        val wR2 = (wR * 96.0F / 914400.0F - 0f)
                        val hR2 = (hR * 96.0F / 914400.0F - 0f)
                        val rectF = RectF(shapeRect.getCenterX().toFloat() - wR2 - shapeRect.x,
                            shapeRect.getCenterY().toFloat() - hR2 - shapeRect.y,
                            shapeRect.getCenterX().toFloat() + wR2 - shapeRect.x,
                            shapeRect.getCenterY().toFloat() + hR2 - shapeRect.y)
                        subPath.arcTo(rectF, stAng / 60000f, swAng / 60000f)
                    } else if (ptOP.name == "close") {
                        subPath.close()
                    }
                } else if (ptOP.name == "lnTo") {
                    val pt = ptOP.element("pt")
                    val end1 = mExtendShape.endArrow
                    ptTailEnd = ArrowPathBuilder.adjustEndPoint(pt, ptTailEnd, end1?.type ?: 0.toByte())
                    subPath.lineTo(ptTailEnd!!.x, ptTailEnd.y)
                } else if (ptOP.name == "quadBezTo") {
                    val pt = ptOP.elements()
                    if (pt.size != 2) {
                        break
                    }
                    val end = pt[1] as Element
                    val end1 = mExtendShape.endArrow
                    ptTailEnd = ArrowPathBuilder.adjustEndPoint(end, ptTailEnd, end1?.type ?: 0.toByte())
                    val x1 = Integer.parseInt((pt[0] as Element).attributeValue("x")).toFloat()
                    val y1 = Integer.parseInt((pt[0] as Element).attributeValue("y")).toFloat()
                    subPath.quadTo(x1 * 96.0F / 914400.0F, y1 * 96.0F / 914400.0F, ptTailEnd!!.x, ptTailEnd.y)
                } else if (ptOP.name == "cubicBezTo") {
                    val pt = ptOP.elements()
                    if (pt.size != 3) {
                        break
                    }
                    val end = pt[2] as Element
                    val end1 = mExtendShape.endArrow
                    ptTailEnd = ArrowPathBuilder.adjustEndPoint(end, ptTailEnd, end1?.type ?: 0.toByte())
                    val x1 = Integer.parseInt((pt[0] as Element).attributeValue("x")).toFloat()
                    val y1 = Integer.parseInt((pt[0] as Element).attributeValue("y")).toFloat()
                    val x2 = Integer.parseInt((pt[1] as Element).attributeValue("x")).toFloat()
                    val y2 = Integer.parseInt((pt[1] as Element).attributeValue("y")).toFloat()

                    subPath.cubicTo(x1 * 96.0F / 914400.0F, y1 * 96.0F / 914400.0F, x2 * 96.0F / 914400.0F, y2 * 96.0F / 914400.0F, ptTailEnd!!.x, ptTailEnd.y)
                } else if (ptOP.name == "arcTo") {

                    val wR = Integer.parseInt(ptOP.attributeValue("wR")).toFloat()
                    val hR = Integer.parseInt(ptOP.attributeValue("hR")).toFloat()
                    val stAng = Integer.parseInt(ptOP.attributeValue("stAng")).toFloat()
                    val swAng = Integer.parseInt(ptOP.attributeValue("swAng")).toFloat()
                    val wR2 = (wR * 96.0F / 914400.0F - 0f)
                    val hR2 = (hR * 96.0F / 914400.0F - 0f)
                    val rectF = RectF(shapeRect.getCenterX().toFloat() - wR2 - shapeRect.x,
                        shapeRect.getCenterY().toFloat() - hR2 - shapeRect.y,
                        shapeRect.getCenterX().toFloat() + wR2 - shapeRect.x,
                        shapeRect.getCenterY().toFloat() + hR2 - shapeRect.y)
                    subPath.arcTo(rectF, stAng / 60000f, swAng / 60000f)
                }
            }

            childExtendPath.setClip(subPath)
            val parserDirectly = path
            val pathWidthStr = path.attributeValue("w")
            val pathHeightStr = path.attributeValue("h")
            val matrix = Matrix()
            if (pathWidthStr != null && pathHeightStr != null) {
                val pathWidth = Integer.parseInt(pathWidthStr).toFloat()
                val pathHeight = Integer.parseInt(pathHeightStr).toFloat()
                matrix.postScale(shapeRect.width.toFloat() / (pathWidth * 96.0F / 914400.0F), shapeRect.height.toFloat() / (pathHeight * 96.0F / 914400.0F))
                subPath.transform(matrix)
            }

            if (fillColor != null || isDraw) {
                if (fillColor != null) {
                    if (parserDirectly.attribute("fill") == null || parserDirectly.attributeValue("fill") != "none") {
                        childExtendPath.fill = fillColor
                    } else {
                        childExtendPath.fill = null
                    }
                }
                if (isDraw) {
                    if (parserDirectly.attribute("stroke") == null || Integer.parseInt(parserDirectly.attributeValue("stroke")) != 0) {
                        childExtendPath.setClipShape(clipShape)
                    } else {
                        childExtendPath.hasStroke = false
                    }
                }

            }
            mExtendShape.addPath(childExtendPath)
            if (headEndPath != null) {
                headEndPath.path.transform(matrix)
                mExtendShape.addPath(headEndPath)
            }
            if (tailEndPath != null) {
                tailEndPath.path.transform(matrix)
                mExtendShape.addPath(tailEndPath)
            }

        }

    }

    @JvmStatic
    fun encodedSize(values: Array<Any?>): Int {
        var result = values.size
        for (j in values.indices) {
            val value: Any? = values[j]
            if (value == null) {
                result += 8
            } else {
                val cls: Class<*> = value.javaClass
                if (cls == Boolean::class.javaObjectType) {
                    result += 8
                } else if (cls == Double::class.javaObjectType) {
                    result += 8
                } else if (cls == SheetErrorCode::class.java) {
                    result += 8
                } else {
                    result += StringUtil.getEncodedSize(value as String?)
                }
            }
        }
        return result
    }

    @JvmStatic
    fun closeAndLogError(closeable: Closeable, label: String, pendingError: IOException?): IOException? {
        return try {
            closeable.close()
            pendingError
        } catch (e: IOException) {
            Log.w("PdfBox-Android", "Error closing $label", e)
            pendingError ?: e
        }
    }

    @JvmStatic
    fun closeQuietly(source: StreamSource?) {
        if (source != null) {
            try {
                source.close()
            } catch (e: IOException) {
                // errors on close are ignored
            }
        }
    }

    @JvmStatic
    fun <T : Comparable<T>> compareNullable(first: T?, second: T?): Int {
        if (first === second) {
            return 0
        }
        if (first == null) {
            return -1
        }
        if (second == null) {
            return 1
        }
        return first.compareTo(second)
    }

    @JvmStatic
    fun buildWorkManager(context: Context, configuration: Configuration): w4.x_2 {
        val executorService = configuration.b
        val taskExecutor = H4.c_2(executorService)
        val applicationContext = context.applicationContext
        val serialExecutor = taskExecutor.a
        val useInMemoryDatabase = context.resources.getBoolean(2130968582)
        val clock = configuration.c
        val builder: f4.i_2.a_2<WorkDatabase>
        if (useInMemoryDatabase) {
            builder = f4.i_2.a_2(applicationContext, WorkDatabase::class.java, null)
            builder.j = true
        } else {
            builder = Sa.c_2.m(applicationContext, WorkDatabase::class.java, "androidx.work.workdb")
            builder.i = n.b_2(applicationContext, 3)
        }
        builder.g = serialExecutor
        val cleanupCallback = w4.b_2(clock)
        builder.d.add(cleanupCallback)
        builder.a(w4.h_2.d)
        builder.a(w4.m_2(applicationContext, 2, 3))
        builder.a(w4.i_2.c)
        builder.a(w4.d_2.e)
        builder.a(w4.m_2(applicationContext, 5, 6))
        builder.a(w4.e_2.e)
        builder.a(w4.f_2.e)
        builder.a(w4.g_2.e)
        builder.a(app.util4.A_2(applicationContext))
        builder.a(w4.m_2(applicationContext, 10, 11))
        builder.a(w4.d_2.d)
        builder.a(w4.e_2.d)
        builder.a(w4.f_2.d)
        builder.a(w4.g_2.d)
        builder.l = false
        builder.m = true
        val database = builder.b() as WorkDatabase
        val trackers = C4.q_2(context.applicationContext, taskExecutor)
        val processor = w4.l_2(context.applicationContext, configuration, taskExecutor, database)
        val jobScheduler = z4.b_2(context, database, configuration)
        F4.n_2.a(context, SystemJobService::class.java, true)
        v4.i_2.d().a(w4.p.a, "Created SystemJobScheduler and enabled SystemJobService")
        val schedulers = listOf<w4.n_2>(
            jobScheduler,
            x4.b_2(context, configuration, trackers, processor, w4.w_2(processor, taskExecutor), taskExecutor)
        )
        return w4.x_2(context.applicationContext, configuration, taskExecutor, database, schedulers, processor, trackers)
    }

    @JvmStatic
    fun currentDateInt(): Int {
        val calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"))
        val year = calendar[Calendar.YEAR]
        return (calendar[Calendar.MONTH] + 1) * 100 + year * 10000 + calendar[Calendar.DAY_OF_MONTH]
    }

}
