/*
 * Gathers stateless helpers used across the app: buffer bounds checks, a sampling gate driven by
 * the "ad_config_rate" JSON in ConfigStore, a country-code lookup with fallbacks, MD5 hex hashing,
 * Opus timing values and header buffers, region comparisons, and in-place edits of eight-value
 * point lists. The only state is the two directory fields, which hold whatever a caller last
 * assigned. The point helpers work together: rotatePoints does nothing itself and only calls
 * mirrorPoints once or twice. The object also serves as a DialogCallback whose handlers do
 * nothing.
 */
package app.util2

import app.callbacks2.RequestDispatcher
import android.content.Context
import android.content.res.Resources
import android.os.Looper
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.util.Log
import config.ConfigStore
import app.callbacks.DialogCallback
import androidx.core.os.ConfigurationCompat
import java.io.Closeable
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Locale
import kotlin.math.abs
import org.json.JSONObject

object AppUtils : DialogCallback {
    /**
     * Both directory fields stay null until a caller assigns them.
     */
    var externalFilesDir: File? = null
        set
    var filesDir: File? = null
        set

    fun checkOffsetAndCount(
        arrayLength: Long,
        offset: Long,
        count: Long
    ) {
        // Bitwise OR of two longs is negative exactly when either operand is negative, so one
        // comparison rejects a negative offset or count; e.g. offset 5 and count -1 give -1.
        if (offset or count < 0) {
            throw ArrayIndexOutOfBoundsException(
                RequestDispatcher.buildLongString(
                    "size=",
                    " offset=",
                    arrayLength
                ).append(offset).append(" byteCount=").append(count).toString()
            )
        } else if (offset > arrayLength || arrayLength - offset < count) {
            // Subtracting offset from arrayLength avoids the overflow that offset + count could
            // cause; e.g. size 10, offset 8, count 3 fails because 10 - 8 = 2 < 3.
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
        // Rate is out of 10000, so 10000 means always pass. A missing country or type, or JSON
        // that fails to parse, keeps that value.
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
        // rand falls in 0..9999, so a stored rate of 2500 passes about a quarter of calls, and 0
        // never passes.
        val rand = (Math.random() * 10000).toInt()
        return rand < rate
    }

    fun getCountryCode(context: Context): String {
        // Sources are tried in order until one yields a non-empty code: the ConfigStore value, the
        // SIM country ISO, the first system locale's country, and finally Locale.getDefault().
        // Each source that gets used is logged with its own tag.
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
                    // Reads the system Resources configuration rather than the app's, so an
                    // app-level locale override has no effect here.
                    val localesList = ConfigurationCompat.getLocales(Resources.getSystem().configuration)
                    if (localesList.size() > 0) {
                        val locale = localesList.get(0)!!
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
        // Codes are uppercased, so a SIM value of "us" is returned as "US". Empty stays empty.
        return if (!TextUtils.isEmpty(code)) {
            code.uppercase(Locale.getDefault())
        } else ""
    }

    fun md5Hex(result: String): String {
        var md5StrBuff = ""
        try {
            // getInstance() 传递给他的参数决定它要实现的算法
            val digest = MessageDigest.getInstance("MD5")
            // toByteArray() encodes as UTF-8, so the hash covers the string's UTF-8 bytes.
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
                    // The sign-extended byte is masked after the shift; e.g. 0xAB is -85, and -85
                    // shr 4 is -6, which masked with 15 gives 10 and so 'a'. The low nibble gives
                    // 'b'. Output is 32 lowercase hex characters, or empty if MD5 is unavailable.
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
                // Elements must be Numbers or the cast throws. Values within 0.0001 of each other
                // count as equal, so 0.50001 matches 0.5.
                if (abs((points[i] as Number).toFloat() - (other[i] as Number).toFloat()) > 1.0E-4f) {
                    return false
                }
            }
            return true
        }
    }

    /**
     * Reads an Opus TOC byte and returns the packet's total duration in microseconds. The top five
     * bits pick the frame size and the low two bits pick the frame count; for code 3 the count is
     * the low six bits of the next byte. E.g. 0xFC gives config 31 and code 0, so 1 × (2500 shl 3)
     * = 20000.
     */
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
                // Configs 0-11 cycle through 10000, 20000, 40000 and 60000 µs. The 60000 case is
                // not a power-of-two shift, which is why it is handled on its own.
                10000L shl (config and 0x03)
            }
        }
    }

    fun buildAudioHeaders(data: ByteArray): ArrayList<ByteArray> {
        // Little-endian sample count at bytes 10-11, converted to nanoseconds at 48 kHz
        val durationNano =
            (((data[11].toInt() and 0xFF) shl 8) or (data[10].toInt() and 0xFF)) * 1000000000L / 48000L
        // data must be at least 12 bytes long. E.g. bytes 10-11 of 0x38, 0x01 give 312 samples,
        // which is 6500000 ns. The third entry is a fixed 80 ms. Both longs use the platform's
        // native byte order.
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
        // Offsets are not bounds-checked, so an out-of-range offset throws
        // ArrayIndexOutOfBoundsException. A byteCount of 0 returns true.
        for (i in 0 until byteCount) {
            if (a[i + aOffset] != b[i + bOffset]) return false
        }
        return true
    }

    fun mirrorPoints(points: ArrayList<Any?>, horizontal: Boolean) {
        // Lists without exactly eight entries, read as four (x, y) pairs with values in 0..1, are
        // left untouched.
        if (points.size != 8) return
        // The copy is needed because the list is overwritten in place while earlier values are
        // still being read.
        val result = ArrayList(points)

        if (horizontal) {
            // Each new pair takes another pair's coordinates swapped, with one of them reflected
            // as 1 - v. Reflected entries become Float, while the others keep their original
            // objects.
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
        // Only exactly 90, 180 and 270 after the modulo have any effect; e.g. 450 acts as 90,
        // while -90 stays -90 and leaves the points unchanged.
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

    /**
     * When min > max, a value below min returns min.
     */
    fun clamp(value: Int, min: Int, max: Int): Int {
        if (value < min) {
            return min
        } else if (value > max) {
            return max
        }
        return value
    }

    /**
     * With no pending exception, a failure in close() propagates. Otherwise the close failure is
     * attached to the pending exception as suppressed, so that exception is not masked.
     */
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

    fun rangeEqualsList(subject: Array<Any?>, start: Int, elementCount: Int, other: List<*>): Boolean {
        if (elementCount != other.size) {
            return false
        } else {
            for (i in 0 until elementCount) {
                // Comparison uses ==, which calls equals(). subject must hold at least start +
                // elementCount entries.
                if (subject[start + i] != other.get(i)) {
                    return false
                }
            }
            return true
        }
    }

    @JvmStatic
    fun ensureMainThread() {
        // A thread without a Looper has a null myLooper(), so it is rejected too.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw IllegalArgumentException("You must call this method on the main thread")
        }
    }

    fun boxLong(value: Long) {
    }

    /**
     * Clears indices from inclusive to exclusive; if from >= to, nothing changes.
     */
    fun Array<Any?>.fillNull(from: Int, to: Int) {
        for (i in from until to) {
            this[i] = null
        }
    }

    /**
     * Both dialog handlers are no-ops, so confirm and dismiss events routed here have no effect.
     */
    override fun onConfirm() {}

    override fun onDismiss() {}
}
