package app.util2

import app.callbacks2.RequestDispatcher
import app.tasks4.ViewUtils
import android.content.Context
import android.content.res.Resources
import android.os.Looper
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.util.Log
import concurrent.NamedThreadFactory
import config.ConfigStore
import dialog.DialogCallback
import fill.ColorFill
import shape.ClipShape
import java.io.Closeable
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Locale
import java.util.zip.GZIPOutputStream
import kotlin.math.abs
import lib.android.wps.fc.dom4j.Element
import lib.android.wps.fc.openxml4j.opc.PackagePart
import lib.android.wps.fc.openxml4j.opc.ZipPackage
import lib.android.wps.fc.ppt.reader.BackgroundReader
import lib.android.wps.fc.ppt.reader.ReaderKit
import lib.android.wps.system.h_2
import org.json.JSONObject
import slide.LayoutPlaceholders
import streams.StreamUtils

object AppUtils : DialogCallback {
    var baseDir: File? = null
        set
    var dataDir: File? = null
        set

    fun checkOffsetAndCount(
        arrayLength: Long,
        offset: Long,
        count: Long
    ) {
        if (offset or count < 0) {
            throw ArrayIndexOutOfBoundsException(
                RequestDispatcher.buildLongString(
                    "size=",
                    " offset=",
                    arrayLength
                ).append(offset).append(" byteCount=").append(count).toString()
            )
        } else if (offset > arrayLength || arrayLength - offset < count) {
            throw ArrayIndexOutOfBoundsException(
                RequestDispatcher.buildLongString(
                    "size=",
                    " offset=",
                    arrayLength
                ).append(offset).append(" byteCount=").append(count).toString()
            )
        }
    }

    fun isWithinAdRate(context: Context, country: String, type: String): Boolean {
        var rate = 10000
        try {
            val json = ConfigStore.getString("ad_config_rate", "{}")
            if (json.isNotEmpty()) {
                val root = JSONObject(json)
                if (root.has(country)) {
                    val obj = root.getJSONObject(country)
                    rate = if (obj.has(type)) {
                        obj.getInt(type)
                    } else {
                        10000
                    }
                }

            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
        val rand = (Math.random() * 10000).toInt()
        return rand < rate
    }

    fun parseLineStyle(
        control: h_2?,
        zp: ZipPackage?,
        part: PackagePart?,
        element: Element?,
        map: Map<Any?, Any?>?
    ): ClipShape? {
        if (element == null) {
            val lineStyle = ClipShape()
            val defaultFill = ColorFill()
            defaultFill.fillType = 0
            defaultFill.foregroundColor = -9145228
            lineStyle.fill = defaultFill
            lineStyle.width = 1
            return lineStyle
        } else {
            var line = 1
            if (element.attributeValue("w") != null) {
                line =
                    Math.round(element.attributeValue("w").toInt().toFloat() * 96.0f / 914400.0f)
            }
            var isDashed = false
            val prstDash = element.element("prstDash")
            if (prstDash != null && !"solid".equals(prstDash.attributeValue("val"), true)) {
                isDashed = true
            }
            if (element.element("noFill") == null) {
                val fill = ViewUtils.readFill(control, zp, part, element, map)
                if (fill != null) {
                    val lineStyle = ClipShape()
                    lineStyle.fill = fill
                    lineStyle.width = line
                    lineStyle.dashed = isDashed
                    return lineStyle
                }
            }
            return null
        }
    }

    fun parseOptionalLineStyle(
        control: h_2?,
        zp: ZipPackage?,
        part: PackagePart?,
        element: Element?,
        map: Map<Any?, Any?>?
    ): ClipShape? {
        var fill: ColorFill? = null
        var line = 1
        var isDashed = false
        if (element != null) {
            if (element.attributeValue("w") != null) {
                line =
                    Math.round(element.attributeValue("w").toInt().toFloat() * 96.0f / 914400.0f)
            }
            val prstDash = element.element("prstDash")
            if (prstDash != null && !"solid".equals(prstDash.attributeValue("val"), true)) {
                isDashed = true
            }
            if (element.element("noFill") == null) {
                fill = ViewUtils.readFill(control, zp, part, element, map)
            }
        }
        if (fill != null) {
            val lineStyle = ClipShape()
            lineStyle.fill = fill
            lineStyle.width = line
            lineStyle.dashed = isDashed
            return lineStyle
        }
        return null
    }

    fun getCountryCode(context: Context): String {
        var code: String = ConfigStore.getString("ad_country_code", "")
        if (TextUtils.isEmpty(code)) {
            code = ""
        }
        if (!TextUtils.isEmpty(code)) {
            Log.e("country_code", "$code, firebase")
        } else {
            code = try {
                val tm =
                    context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
                code = tm?.getSimCountryIso() ?: ""
                if (TextUtils.isEmpty(code)) {
                    code = ""
                }
                code
            } catch (e: Exception) {
                e.printStackTrace()
                ""
            }
            if (!TextUtils.isEmpty(code)) {
                Log.e("country_code", "$code, sim")
            } else {
                code = try {
                    val localesList = w2.c_2.a(Resources.getSystem().configuration)
                    if (localesList.a.size() > 0) {
                        val locale = localesList.a.get()
                        locale.country
                    } else {
                        ""
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    ""
                }
                if (!TextUtils.isEmpty(code)) {
                    Log.e("country_code", "$code, sysLocal")
                } else {
                    val locale = Locale.getDefault()
                    code = locale?.country ?: ""
                    Log.e("country_code", "$code, local")
                }
            }
        }
        return if (!TextUtils.isEmpty(code)) {
            code.uppercase(Locale.getDefault())
        } else ""
    }

    fun md5Hex(result: String): String {
        var md5StrBuff = ""
        try {
            // getInstance() 传递给他的参数决定它要实现的算法
            val digest = MessageDigest.getInstance("MD5")
            digest.update(result.toByteArray(), 0, result.toByteArray().size)
            val md5Bytes = digest.digest()
            if (md5Bytes != null) {
                val hexValue = CharArray(16) {
                    '0'
                }
                val buffer = StringBuffer(md5Bytes.size * 2)
                hexValue[0] = '0'
                hexValue[1] = '1'
                hexValue[2] = '2'
                hexValue[3] = '3'
                hexValue[4] = '4'
                hexValue[5] = '5'
                hexValue[6] = '6'
                hexValue[7] = '7'
                hexValue[8] = '8'
                hexValue[9] = '9'
                hexValue[10] = 'a'
                hexValue[11] = 'b'
                hexValue[12] = 'c'
                hexValue[13] = 'd'
                hexValue[14] = 'e'
                hexValue[15] = 'f'
                for (i in md5Bytes.indices) {
                    buffer.append(hexValue[md5Bytes[i].toInt() shr 4 and 15])
                    buffer.append(hexValue[md5Bytes[i].toInt() and 15])
                }
                md5StrBuff = buffer.toString()
            }
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        }
        return md5StrBuff
    }

    @JvmStatic
    fun pointsEqual(points: ArrayList<Any?>, other: ArrayList<Any?>): Boolean {
        if (points.size != other.size) {
            return false
        } else {
            val size: Int = points.size
            for (i in 0 until size) {
                if (abs((points[i] as Number).toFloat() - (other[i] as Number).toFloat()) > 1.0E-4f) {
                    return false
                }
            }
            return true
        }
    }

    fun getOpusPacketDuration(tocByte: Byte, nextByte: Byte): Long {
        val toc = tocByte.toInt() and 0xFF
        val config = toc shr 3
        val code = toc and 0x03

        val frameCount = when (code) {
            0 -> 1
            1, 2 -> 2
            else -> nextByte.toInt() and 0x3F
        }

        return frameCount * when {
            config >= 16 -> 2500L shl (config and 0x03)
            config >= 12 -> 10000L shl (config and 0x01)
            else -> if ((config and 0x03) == 0x03) {
                60000L
            } else {
                10000L shl (config and 0x03)
            }
        }
    }

    fun buildAudioHeaders(data: ByteArray): ArrayList<ByteArray> {
        // Little-endian sample count at bytes 10-11, converted to nanoseconds at 48 kHz
        val durationNano =
            (((data[11].toInt() and 0xFF) shl 8) or (data[10].toInt() and 0xFF)) * 1000000000L / 48000L
        return arrayListOf(
            data,
            ByteBuffer.allocate(8).order(ByteOrder.nativeOrder()).putLong(durationNano).array(),
            ByteBuffer.allocate(8).order(ByteOrder.nativeOrder()).putLong(80000000L).array()
        )
    }

    fun regionEqualsBytes(
        a: ByteArray,
        aOffset: Int,
        bOffset: Int,
        b: ByteArray,
        byteCount: Int
    ): Boolean {
        for (i in 0 until byteCount) {
            if (a[i + aOffset] != b[i + bOffset]) return false
        }
        return true
    }

    fun mirrorPoints(points: ArrayList<Any?>, horizontal: Boolean) {
        if (points.size != 8) return
        val result = ArrayList(points)

        if (horizontal) {
            points[0] = 1f - (result[5] as Number).toFloat()
            points[1] = result[4]
            points[2] = 1f - (result[1] as Number).toFloat()
            points[3] = result[0]
            points[4] = 1f - (result[7] as Number).toFloat()
            points[5] = result[6]
            points[6] = 1f - (result[3] as Number).toFloat()
            points[7] = result[2]
        } else {
            points[0] = result[3]
            points[1] = 1f - (result[2] as Number).toFloat()
            points[2] = result[7]
            points[3] = 1f - (result[6] as Number).toFloat()
            points[4] = result[1]
            points[5] = 1f - (result[0] as Number).toFloat()
            points[6] = result[5]
            points[7] = 1f - (result[4] as Number).toFloat()
        }
    }

    fun rotatePoints(points: ArrayList<Any?>, rotation: Int) {
        val r = rotation % 360
        when (r) {
            90 -> {
                mirrorPoints(points, true)
            }

            180 -> {
                mirrorPoints(points, true)
                mirrorPoints(points, true)
            }

            270 -> {
                mirrorPoints(points, false)
            }
        }
    }

    fun clamp(value: Int, min: Int, max: Int): Int {
        if (value < min) {
            return min
        } else if (value > max) {
            return max
        }
        return value
    }

    fun closeWithSuppressed(closeable: Closeable?, exception: Throwable?) {
        if (closeable != null) {
            if (exception == null) {
                closeable.close()
            } else {
                try {
                    closeable.close()
                } catch (closeException: Throwable) {
                    exception.addSuppressed(closeException)
                }
            }
        }
    }

    fun parseShapeLineStyle(
        control: h_2?,
        zp: ZipPackage?,
        part: PackagePart?,
        layout: LayoutPlaceholders?,
        shapeElement: Element
    ): ClipShape? {
        var fill: ColorFill? = null
        var line = 1
        var isDashed = false
        val element = shapeElement.element("spPr").element("ln")
        val style = shapeElement.element("style")
        if (element != null) {
            if (element.element("noFill") == null) {
                if (element.attributeValue("w") != null) {
                    line = Math.round(
                        element.attributeValue("w").toInt().toFloat() * 96.0f / 914400.0f
                    )
                }
                val prstDash = element.element("prstDash")
                if (prstDash != null && !"solid".equals(prstDash.attributeValue("val"), true)) {
                    isDashed = true
                }
                fill = BackgroundReader.instance().processBackground(control, zp, part, layout, element)
                if (fill == null && style != null && style.element("lnRef") != null) {
                    fill = ColorFill()
                    fill.fillType = 0
                    fill.foregroundColor =
                        ReaderKit.instance().getColor(layout, style.element("lnRef"))
                }
            }
        } else if (style != null && style.element("lnRef") != null) {
            val color =
                ReaderKit.instance().getColor(layout, style.element("lnRef"))
            if ((16777215 and color) != 0) {
                fill = ColorFill()
                fill.fillType = 0
                fill.foregroundColor = color
            }
        }
        if (fill != null) {
            val lineStyle = ClipShape()
            lineStyle.fill = fill
            lineStyle.width = line
            lineStyle.dashed = isDashed
            return lineStyle
        } else return null
    }

    fun rangeEqualsList(subject: Array<Any?>, start: Int, elementCount: Int, other: List<*>): Boolean {
        if (elementCount != other.size) {
            return false
        } else {
            for (i in 0 until elementCount) {
                if (subject[start + i] != other.get(i)) {
                    return false
                }
            }
            return true
        }
    }

    fun collectionToString(
        elementData: Array<Any?>,
        offset: Int,
        size: Int,
        self: hd.e_2<*>
    ): String {
        val buffer = StringBuilder(3 * size + 2)
        buffer.append('[')
        var i = 0
        while (true) {
            if (i >= size) {
                buffer.append(']')
                return buffer.toString()
            }

            if (i > 0) {
                buffer.append(", ")
            }

            val element = elementData[offset + i]
            if (element === self) {
                buffer.append("(this Collection)")
            } else {
                buffer.append(element)
            }
            i++
        }
    }

    fun ensureMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw IllegalArgumentException("You must call this method on the main thread")
        }
    }

    fun boxLong(value: Long) {
    }

    fun Array<Any?>.fillNull(from: Int, to: Int) {
        for (i in from until to) {
            this[i] = null
        }
    }

    fun writeGzipFile(file: File, inputStream: InputStream) {
        val buffer = ByteArray(8192)
        var gzos: GZIPOutputStream? = null

        try {
            gzos = GZIPOutputStream(FileOutputStream(file))
            var len: Int
            while (inputStream.read(buffer).also { len = it } > 0) {
                gzos.write(buffer, 0, len)
            }
            gzos.finish()
        } finally {
            StreamUtils.closeQuietly(gzos)
        }
    }

    fun ld.e_2<Any?>.interceptContinuation(): ld.e_2<Any?> {
        val continuationImpl = this as? nd.c_2
        return continuationImpl?.intercepted() ?: this
    }

    fun newFixedThreadPool2(daemon: Boolean): java.util.concurrent.ExecutorService {
        val processors = Runtime.getRuntime().availableProcessors()
        val maxProcessors = processors - 1
        val threadFactory = NamedThreadFactory(daemon)

        val threadCount = maxOf(2, minOf(maxProcessors, 4))
        return java.util.concurrent.Executors.newFixedThreadPool(threadCount, threadFactory)
    }

    fun createCoroutine(
        receiver: Fd.a_2<Any?>,
        completion: Fd.a_2<Any?>,
        block: ud.p<Any?, Any?, Any?>
    ): ld.e_2<*> {
        return if (block is nd.a_2) {
            block.create(receiver, completion)
        } else {
            val context = completion.c
            // Without a context the restricted continuation is used, otherwise the context-aware one
            if (context === ld.h_2.a) {
                md.b_2(completion, receiver, block)
            } else {
                md.c_2(completion, context, block, receiver)
            }
        }
    }

    override fun onConfirm() {}

    override fun onCancel() {}
}
