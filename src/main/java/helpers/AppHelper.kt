/*
 * Collects unrelated helpers behind one class and its companion object: socket adapter selection
 * for a TLS provider, ByteBuffer-to-file encoding, cursor column lookup, seeded random setup,
 * lazy-value factories, crash reporting and file-event routing. The largest group reads gradient
 * fills from drawing XML elements. parseGradientFill calls getPathType and getPresetShapeIndex to
 * pick between linear and path fills, and parseTransform reads the matching scale, flip and offset
 * attributes. The companion holds the shared state: the singleton instance and the loggingEnabled
 * flag that gates logWithFlags.
 */
package helpers

import ads.AdOrderSender
import all.documentreader.filereader.office.viewer.R
import android.app.Activity
import android.content.Context
import android.database.Cursor
import android.graphics.Point
import android.os.Build
import android.os.Bundle
import android.os.FileObserver
import android.text.TextUtils
import android.util.Log
import base.CallbackDispatcher
import com.bumptech.glide.util.ByteBufferUtil
import com.google.firebase.crashlytics.FirebaseCrashlytics
import core.InitializedLazy
import kotlin.Lazy
import core.Lazy2
import kotlin.LazyThreadSafetyMode
import core.Uninitialized
import core.UnsafeLazy
import dialog.DialogCallback
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.Encoder
import app.filewatch.FileWatcherManager
import functions.Action0
import android.graphics.Matrix
import gradient.GradientFill
import gradient.GradientTransform
import gradient.LinearGradientFill
import gradient.PathGradientFill
import java.io.File
import java.io.IOException
import java.nio.ByteBuffer
import java.util.Locale
import javax.net.ssl.SSLSocket
import kotlin.math.pow
import kotlin.math.sqrt
import lib.android.wps.fc.dom4j.Element
import lifecycle.Lifecycle
import loadfile.FileRepoState
import text.TextConcat
import app.random.Random2
import app.random.XorWowRandom
import kotlin.ranges.IntRange
import report.Reportable
import service.ServiceHolder
import okhttp3.internal.platform.android.AndroidSocketAdapter
import okhttp3.internal.platform.android.SocketAdapter
import okhttp3.internal.platform.android.DeferredSocketAdapter
import app.startup.StartupHelper
import app.runner.SubtitleUtils
import app.tasks4.ViewUtils

/**
 * Implements several unrelated callback interfaces at once, so one object can serve as a socket
 * adapter factory, a Glide encoder, a lifecycle and a dialog callback; most lifecycle-style
 * methods here have empty bodies.
 */
class AppHelper: Reportable, Lifecycle, DeferredSocketAdapter.Factory, Encoder<Any>, DialogCallback{

    override fun onAttach() {
    }

     override fun release() {
    }

     /**
      * A socket matches only when its runtime class lives in the Conscrypt package bundled with
      * Google Play services; the match is by name prefix, so no class from that package needs to
      * be loaded here.
      */
     override fun matchesSocket(socket: SSLSocket): Boolean {
        return socket.javaClass.name.startsWith("com.google.android.gms.org.conscrypt.")
    }

     /**
      * Builds an adapter around the first class in the socket's hierarchy whose simple name is
      * OpenSSLSocketImpl, starting with the socket's own class. If the walk reaches the top of the
      * hierarchy without a match, it throws AssertionError naming the original socket type.
      */
     override fun create(socket: SSLSocket): SocketAdapter {
                var genericsBlacklist: Class<*>? = socket.javaClass
                var possibleClass: Class<*>? = genericsBlacklist
                // Walk up the hierarchy until the OpenSSL implementation class is found
                while (!possibleClass!!.simpleName.equals("OpenSSLSocketImpl")) {
                    possibleClass = possibleClass.superclass
                    if (possibleClass == null) {
                        throw AssertionError("No OpenSSLSocketImpl superclass of socket of type $genericsBlacklist")
                    }
                }
                @Suppress("UNCHECKED_CAST")
                return AndroidSocketAdapter(possibleClass!! as Class<in SSLSocket>)
    }

    
    /**
     * The cast throws ClassCastException when data is not a ByteBuffer. A failed write returns
     * false instead of throwing, and the failure is logged only when the ByteBufferEncoder tag is
     * loggable at debug level.
     */
    override fun encode(data: Any, file: File, options: Options): Boolean {
        val byteBuffer = data as ByteBuffer
        return try {
            ByteBufferUtil.toFile(byteBuffer, file)
            true
        } catch (oi: IOException) {
            if (Log.isLoggable("ByteBufferEncoder", Log.DEBUG)) {
                Log.d("ByteBufferEncoder", "Failed to write data", oi)
            }
            false
        }
    }

    /**
     * The bundle is never forwarded anywhere; the call at most writes a debug line saying the
     * event was skipped.
     */
    override fun logEvent(bundle: Bundle) {
        if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
            Log.d("FirebaseCrashlytics", "Skipping logging Crashlytics event to Firebase, no Firebase Analytics", null)
        }
    }


    companion object{
        /**
         * Public mutable field: assigning it directly changes what getInstance returns afterwards.
         */
        @JvmField
        var instance: AppHelper? =null
        var enabled = true
        /**
         * Must be true for logWithFlags to do anything at all.
         */
        var loggingEnabled = false

        @JvmStatic
        fun decodeString(input: String, codeValue: String): String = app.core2.AppHelper.decodeString(input, codeValue)

        @JvmStatic
        fun logException(tag: String, e: Throwable) = app.errors.AppHelper.logException(tag, e)

        @JvmStatic
        fun startCoroutine(
            scope: kotlinx.coroutines.CoroutineScope,
            context: kotlin.coroutines.CoroutineContext?,
            block: suspend kotlinx.coroutines.CoroutineScope.() -> Unit,
            defaults: Int
        ) = app.core2.AppHelper.startCoroutine(scope, context, block, defaults)

        /**
         * Returns a new list holding the same element references, so changing either list
         * afterwards leaves the other's membership unchanged.
         */
        fun <T> copyList(list: ArrayList<T>): ArrayList<T> {
            val result = ArrayList<T>()
            for (item in list) result.add(item)
            return result
        }

        /**
         * Compares the order's name against six decoded strings in order and returns the position
         * of the first match, from 1 to 6, or 99 when none match.
         */
        fun codeForType(order: AdOrderSender): Int {
            return when (order.name) {
                decodeString("", "") -> 1
                decodeString("", "") -> 2
                decodeString("", "") -> 3
                decodeString("", "") -> 4
                decodeString("", "") -> 5
                decodeString("", "") -> 6
                else -> 99
            }
        }


        /**
         * Seeds the generator from the two 32-bit halves of the seed. For seed 0x1_00000002, low
         * is 2, high is 1, state4 becomes the bitwise inverse -3, and counter becomes (2 shl 10)
         * xor (1 ushr 4) = 2048. All fields are set before the zero-state check runs. After that,
         * 64 values are drawn and discarded.
         */
        fun createRandom(seed: Long): XorWowRandom {
            val defaultRandom = XorWowRandom()
            val low = seed.toInt()
            val high = (seed shr 32).toInt()

            val a = 0
            val b = 0
            val c = low.inv()
            val d = (low shl 10) xor (high ushr 4)


            defaultRandom.state0 = low
            defaultRandom.state1 = high
            defaultRandom.state2 = a
            defaultRandom.state3 = b
            defaultRandom.state4 = c
            defaultRandom.counter = d
            if ((high or low or c) == 0) {
                throw IllegalArgumentException("Initial state must have at least one non-zero element.")
            }
            // Warm up the generator before first use
            for (i in 0..63) defaultRandom.nextInt()
            return defaultRandom
        }

        /**
         * Returns the largest of the four corner distances from the given center. Example: center
         * (10,10) in a 100 by 50 box gives about 14.1, 90.6, 98.5 and 41.2, so the bottom-right
         * value is returned. The comparisons are strict, so ties fall through to a later branch
         * that holds the same value.
         */
        fun maxDistanceToCorners(
            centerX: Float,
            centerY: Float,
            width: Float,
            height: Float
        ): Float {
            val distanceTopLeft = Math.hypot((0f - centerX).toDouble(), (0f - centerY).toDouble()).toFloat()
            val distanceTopRight = Math.hypot((width - centerX).toDouble(), (0f - centerY).toDouble()).toFloat()
            val distanceBottomRight = Math.hypot((width - centerX).toDouble(), (height - centerY).toDouble()).toFloat()
            val distanceBottomLeft = Math.hypot((0f - centerX).toDouble(), (height - centerY).toDouble()).toFloat()
    
            return when {
                distanceTopLeft > distanceTopRight && distanceTopLeft > distanceBottomRight && distanceTopLeft > distanceBottomLeft -> distanceTopLeft
                distanceTopRight > distanceBottomRight && distanceTopRight > distanceBottomLeft -> distanceTopRight
                distanceBottomRight > distanceBottomLeft -> distanceBottomRight
                else -> distanceBottomLeft
            }
        }



        /**
         * Returns true only while the timestamp derived from the resource is later than the
         * current time. If the resource cannot be read, the timestamp is 0, so the result is
         * false.
         */
        fun isTimeExpired(context: Context): Boolean {
            return timeSeconds(context) > System.currentTimeMillis()
        }

        private fun timeSeconds(context: Context): Long {
            return try {
                // The resource integer is multiplied by 10000 to get milliseconds. For example,
                // 170000000 becomes 1700000000000.
                context.resources.getInteger(R.integer.time_key) * 1000L * 10
            } catch (e: Exception) {
                e.printStackTrace()
                0L
            }
        }

        /**
         * Tries the plain name first, then the backtick-quoted name. On API 25 and lower it also
         * tries a suffix match. If every attempt fails, it throws IllegalArgumentException listing
         * all columns joined with ", ".
         */
        fun getColumnIndex(
            c: Cursor,
            name: String
        ): Int {
            var index = c.getColumnIndex(name)
            if (index >= 0) {
                return index
            }
            
            index = c.getColumnIndex("`$name`")
            if (index >= 0) {
                return index
            }

            // Older platforms may report columns prefixed with a table name
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1 && name.isNotEmpty()) {
                var counter = 0
                val suffix = ".$name"
                val backtickSuffix = "$name`"

                for (columnName in c.columnNames) {
                    if (columnName.length >= name.length + 2 &&
                        (columnName.endsWith(suffix) ||
                                columnName[0] == '`' && columnName.endsWith(backtickSuffix))) {
                        return counter
                    }
                    ++counter
                }
            }


            // Collecting the names is only for the error message; if it fails, the message says
            // "unknown" and the original lookup error is still thrown.
            val availableColumns = try {
                val sb = StringBuilder()
                val allColumnNamesArray = c.columnNames
                val allColumnNamesNonNull = allColumnNamesArray
                if (allColumnNamesNonNull != null) {
                    var counter = 0
                    val delimiter = ", "
                    val prefix = ""
                    val postfix = ""
                    sb.append(prefix)
                    for (element in allColumnNamesNonNull) {
                        if (++counter > 1) sb.append(delimiter)
                        SubtitleUtils.appendValue(sb, element, null)
                    }
                    sb.append(postfix)
                    sb.toString()
                } else "unknown"
            } catch (e: Exception) {
                Log.d("RoomCursorUtil", "Cannot collect column names for debug purposes", e)
                "unknown"
            }
            throw IllegalArgumentException("column '$name' does not exist. Available columns: $availableColumns")
        }

        /**
         * Returns 7 when a lin child exists or nothing is recognized. Otherwise the path child's
         * path attribute selects 4, 5 or 6 for circle, rect or shape, compared without regard to
         * case.
         */
        fun getPathType(element: Element): Byte {
            if (element.element("lin") != null) {
                return 7
            }
            val path = element.element("path")
            if (path != null) {
                val attributeValue = path.attributeValue("path")
                if ("circle".equals(attributeValue, ignoreCase = true)) {
                    return 4
                }
                if ("rect".equals(attributeValue, ignoreCase = true)) {
                    return 5
                }
                if ("shape".equals(attributeValue, ignoreCase = true)) {
                    return 6
                }
            }
            return 7
        }


        @JvmStatic
        fun getInstance(): AppHelper {
            if (instance == null) {
                instance = AppHelper()
            }
            return instance!!
        }


        /**
         * Plain Euclidean distance; for example, (0,0) and (3,4) give 5.0.
         */
        fun distance(point1: Point, point2: Point): Double {
            val x0 = point1.x.toFloat()
            val y0 = point1.y.toFloat()
            val x1 = point2.x.toFloat()
            val y1 = point2.y.toFloat()
            return sqrt((x0 - x1).toDouble().pow(2.0) + (y0 - y1).toDouble().pow(2.0))
        }


        /**
         * Checks the fillToRect edges in a fixed order, and the first rule that holds wins: r and
         * b at 100000 give 0, l and b give 1, r and t give 2, l and t give 3, and all four at
         * 50000 give 4. So a rect with all four edges at 100000 yields 0. A null element or no
         * match also yields 0.
         */
        fun getPresetShapeIndex(fillToRectElement: Element?): Int {
            if (fillToRectElement != null) {
                val left = fillToRectElement.attributeValue("l")
                val top = fillToRectElement.attributeValue("t")
                val right = fillToRectElement.attributeValue("r")
                val bottom = fillToRectElement.attributeValue("b")
                if ("100000".equals(right, ignoreCase = true) && "100000".equals(
                        bottom,
                        ignoreCase = true
                    )
                ) {
                    return 0
                }
                if ("100000".equals(left, ignoreCase = true) && "100000".equals(
                        bottom,
                        ignoreCase = true
                    )
                ) {
                    return 1
                }
                if ("100000".equals(right, ignoreCase = true) && "100000".equals(
                        top,
                        ignoreCase = true
                    )
                ) {
                    return 2
                }
                if ("100000".equals(left, ignoreCase = true) && "100000".equals(
                        top,
                        ignoreCase = true
                    )
                ) {
                    return 3
                }
                if ("50000".equals(left, ignoreCase = true) && "50000".equals(
                        top,
                        ignoreCase = true
                    ) && "50000".equals(right, ignoreCase = true) && "50000".equals(
                        bottom,
                        ignoreCase = true
                    )
                ) {
                    return 4
                }
            }
            return 0
        }


        /**
         * Quits silently unless logging is enabled, both paths are non-null and the lowercased
         * path ends with one of the listed suffixes. The case-insensitive comparison keeps the
         * match independent of how the file name is cased.
         */
        fun logWithFlags(event: Int, path: String?, filePath: String?, listener: FileWatcherManager) {

            if (!loggingEnabled) return
            if (path == null || filePath == null) return

            val locale = Locale.getDefault()
            val pathLower = path.lowercase(locale)

            val formatMessage = TextConcat.join("", "", pathLower, "", "")

            if (!(pathLower.endsWith(formatMessage, ignoreCase = true) ||
                        pathLower.endsWith(
                            decodeString("", ""),
                            ignoreCase = true
                        ) ||
                        pathLower.endsWith(
                            decodeString("", ""),
                            ignoreCase = true
                        ) ||
                        pathLower.endsWith(
                            decodeString("", ""),
                            ignoreCase = true
                        ) ||
                        pathLower.endsWith(
                            decodeString("", ""),
                            ignoreCase = true
                        ))
            ) return

            val logMessage = StringBuilder()
                .append(decodeString("", ""))
                .append(event)
                .append(" ")
                .append(path)
                .append(" ")
                .append(filePath)
                .append(decodeString("", ""))

            // The dispatcher is told whether this event carries the CREATE bit.
            CallbackDispatcher.appendAndLog(logMessage, (event and FileObserver.CREATE) != 0)

            // The bit tests run in a fixed order: a move-away or delete notifies the listener and
            // stops, even if CREATE is also set in the same mask. Only a create or move-in reaches
            // the repository.
            if ((event and FileObserver.MOVED_FROM) != 0) {
                listener.onPathChanged(filePath)
                return
            }
            if ((event and FileObserver.DELETE) != 0) {
                listener.onPathChanged(filePath)
                return
            }

            val repoCompanion = FileRepoState.Companion

            if ((event and FileObserver.CREATE) != 0) {
                // When no service is registered, the path is not reported and nothing else
                // happens.
                ServiceHolder.service?.let { service ->
                    repoCompanion.getRepository(service.app).reportPath(filePath)
                }
                return
            } else if ((event and FileObserver.MOVED_TO) != 0) {
                ServiceHolder.service?.let { service ->
                    repoCompanion.getRepository(service.app).reportPath(filePath)
                }
            }
        }

        fun isDestroyedOrFinishing(activity: Activity): Boolean {

            return activity.isFinishing || activity.isDestroyed
        }

        /**
         * Maps each thread-safety mode to its own implementation. The PUBLICATION and NONE
         * variants get the initializer and the Uninitialized marker assigned after construction,
         * so the first read runs the initializer.
         */
        fun <T> createLazy(mode: LazyThreadSafetyMode, initializer: (Action0<T>)): Lazy<T> {

           return when(mode){
                LazyThreadSafetyMode.SYNCHRONIZED -> Lazy2(initializer)
                LazyThreadSafetyMode.PUBLICATION -> InitializedLazy<T>(0).also {
                    it.initializer = initializer
                    it.storedValue = Uninitialized.instance
                }
                LazyThreadSafetyMode.NONE -> UnsafeLazy<T>().also {
                    it.initializer = initializer
                    it.storedValue = Uninitialized.instance
                }
           }

        }

        /**
         * Same result as createLazy with SYNCHRONIZED, but the return type is Lazy2 itself.
         */
        fun <T> createSynchronizedLazy(initializer: (Action0<T>)): Lazy2<T>{
            return Lazy2<T>(initializer)
        }

    
        /**
         * Empty messages are dropped. When test ads are enabled, the message goes to logcat under
         * ad_log instead of Crashlytics. Any exception is printed and swallowed, so callers never
         * see a failure.
         */
        @JvmStatic
        fun logToCrashlytics(message: String) {
            try {
                if (!TextUtils.isEmpty(message)) {
                    if (!StartupHelper.testAdsEnabled) {
                        val FirebaseCrashlytics = FirebaseCrashlytics.getInstance()
                        FirebaseCrashlytics.log(message)
                    } else {
                        Log.e("ad_log", message)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * The stack trace is always printed. The report to Crashlytics is skipped when test ads
         * are enabled, and even Errors thrown while reporting are caught.
         */
        fun recordError(throwableError: Throwable) {
            try {
                throwableError.printStackTrace()
                if (!StartupHelper.testAdsEnabled) {
                    FirebaseCrashlytics.getInstance().recordException(throwableError)
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
        /**
         * The range is inclusive and the upper bound passed to nextInt2 is one past it. For 1..6
         * the call is nextInt2(1, 7). When last is Int.MAX_VALUE, adding one would overflow, so
         * the window shifts down and the result is shifted back up: 5..MAX becomes nextInt2(4,
         * MAX) + 1. The full Int range uses nextInt directly.
         */
        fun nextIntInRange(random: Random2.DefaultRandom, range: IntRange): Int {
            require(!range.isEmpty()) { "Cannot get random in empty range: $range" }
            return if (range.last < Int.MAX_VALUE) {
                random.nextInt2(range.first, range.last + 1)
            } else if (range.first > Int.MIN_VALUE) {
                random.nextInt2(range.first - 1, range.last) + 1
            } else {
                random.nextInt()
            }
        }



        /**
         * The comparison is case-sensitive, so "get" or "head" in lower case counts as a write
         * method.
         */
        fun isWriteMethod(method: String): Boolean {
            return !(method.equals("GET", ignoreCase = false) || method.equals(
                "HEAD", ignoreCase = false
            ))
        }


        fun <T> toArrayList(list: List<T>): ArrayList<T> {
            // An ArrayList is returned as the same instance, not a copy, so changes through the
            // result affect the caller's list; any other list is copied.
            return list as? ArrayList ?: ArrayList(list)
        }

        /**
         * Returns null when there are no gradient stops. Each stop's pos is divided by 100000, so
         * pos 25000 becomes 0.25, and a pos that does not parse makes Integer.parseInt throw. A
         * lin child gives a linear fill; a path child gives a path fill only for shape types 4 to
         * 6 and null otherwise; with neither child, a linear fill at 270 is returned.
         */
        fun parseGradientFill(fontRefMap: MutableMap<*, *>?, gradFillElement: Element): GradientFill? {
            val gradStopList = gradFillElement.element("gsLst")
                ?.elements("gs")

            if (gradStopList == null || gradStopList.size == 0) {
                return null
            }

            val numericAttributeValue = gradStopList.size
            val gradientColors = IntArray(numericAttributeValue)
            val gradientStopPositions = FloatArray(numericAttributeValue)
            for (i in 0 until numericAttributeValue) {
                val element = gradStopList[i] as Element?
                gradientStopPositions[i] =
                    Integer.parseInt(
                        element!!.attributeValue("pos")
                    ) / 100000f
                gradientColors[i] =
                    GradientFill.parseColor(fontRefMap as MutableMap<String, Any?>?, element)
            }

            val linearGradientElement =
                gradFillElement.element("lin")
            if (linearGradientElement != null) {
                // Whole degrees only: the angle is divided as an integer
                val tempAngle = (Integer.parseInt(
                    linearGradientElement.attributeValue("ang")
                ) / 60000).toFloat()
                return LinearGradientFill(tempAngle, gradientColors, gradientStopPositions)
            }

            val pathGradElement =
                gradFillElement.element("path")
            if (pathGradElement != null) {
                // The lin case has already returned by this point, so getPathType here decides
                // only by the path attribute.
                val pathGradientShapeType =
                    getPathType(gradFillElement)
                val pathGradientShapeIndex = getPresetShapeIndex(
                    pathGradElement.element("fillToRect")
                )
                when (pathGradientShapeType) {
                    4.toByte(), 5.toByte(), 6.toByte() -> return PathGradientFill(
                        pathGradientShapeIndex,
                        gradientColors,
                        gradientStopPositions
                    )

                    else -> {
                        return null
                    }
                }
            }

            return LinearGradientFill(
                270f,
                gradientColors,
                gradientStopPositions
            )
        }

        /**
         * Flip maps x, y and xy to 1, 2 and 3, with anything else giving 0. Scales divide by
         * 100000, so sx 50000 becomes 0.5. Any of sx, sy, tx or ty that does not parse makes
         * Integer.parseInt throw.
         */
        fun parseTransform(matrix: Matrix, gradFillElement: Element): GradientTransform {

            val stringAttributeValue =
                gradFillElement.attributeValue("flip")
            val tileFlipMode: Int
            tileFlipMode = if ("x".equals(stringAttributeValue, ignoreCase = true)) {
                1
            } else if ("y".equals(stringAttributeValue, ignoreCase = true)) {
                2
            } else if ("xy".equals(stringAttributeValue, ignoreCase = true)) {
                3
            } else {
                0
            }
            val sx = Integer.parseInt(
                gradFillElement.attributeValue("sx")
            ) / 100000f
            val sy = Integer.parseInt(
                gradFillElement.attributeValue("sy")
            ) / 100000f
            // EMU offsets converted to pixels at 96 dpi
            val tx =
                Math.round(
                    Integer.parseInt(
                        gradFillElement.attributeValue("tx")
                    ).toFloat() * 96.0f / 914400.0f
                )
            // Multiplying the int by 96.0f already promotes to float, so ty is converted the same
            // way as tx.
            val ty =
                Math.round(
                    Integer.parseInt(
                        gradFillElement.attributeValue("ty")
                    ) * 96.0f / 914400.0f
                )

            // The offsets are not constructor arguments; they are set on the transform afterwards.
            val transform = GradientTransform(
                matrix,
                tileFlipMode,
                sx,
                sy
            )
            transform.offsetX = tx
            transform.offsetY = ty

            return transform
        }

    }

}
