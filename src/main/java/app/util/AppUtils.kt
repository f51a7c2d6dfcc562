/*
 * Holds stateless helpers and process-wide analytics state in a companion object, on a
 * DialogCallback whose callbacks do nothing. The analytics reporters share mutable bitmask fields:
 * a reporter logs a step or type only if its bit is not yet in the mask, then sets the bit, so
 * each event fires once per process. Other helpers turn template JSON into a flat
 * header-then-items list, extract zip archives and delete directory trees, convert colour values,
 * apply EXIF orientations to a Matrix, and build native ad slot parameters. The rest check device
 * capabilities or schedule work on the main thread.
 */
package app.util

import app.core2.AppHelper
import adconfig.AdError
import adlayout.LayoutState
import all.documentreader.filereader.office.viewer.pages.TemplateEditorActivity
import analytics.Analytics
import app.callbacks.DialogCallback
import app.errors.AppHelper as ErrorsAppHelper
import app.work.dao.AdSlotParams
import adsource.AdSource
import adtype.AdTypeSource
import all.documentreader.filereader.office.viewer.ProApplication
import all.documentreader.filereader.office.viewer.bean.TemplateItem
import android.animation.Keyframe
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.graphics.Color
import android.graphics.Matrix
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.util.Property
import android.view.View
import android.view.animation.AnimationUtils
import androidx.recyclerview.widget.RecyclerView
import errors.SilentException
import jp.co.cyberagent.android.gpuimage.GPUImage
import org.json.JSONArray
import org.json.JSONException
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.zip.ZipInputStream
import strings.StringDecoder

class AppUtils : DialogCallback {

    companion object {

        /** Bits of the experiment events already sent (bit 0: the core funnel one). */
        @JvmField
        var experimentConfigBit: Int = 0

        @JvmField
        var network: String? = null

        @JvmField
        var application: ProApplication? = null

        @JvmField
        var networkReported: Boolean = false

        @JvmField
        var debugMode: Boolean = false

        @JvmField
        var pendingMask: Int = 0

        /**
         * Tri-state flag read by createGpuImage: only an explicit false blocks GPUImage creation,
         * while null and true both allow an attempt.
         */
        @JvmField
        var gpuAvailable: Boolean? = null

        /**
         * Bitmask of type codes already logged by logFeatureA; bits are set only after a non-empty
         * name was logged.
         */
        @JvmField
        var loggedFlagsA: Int = 0

        /**
         * Bitmask of type codes already logged by logFeatureB, kept separately from loggedFlagsA
         * so the two reporters do not suppress each other.
         */
        @JvmField
        var loggedFlagsB: Int = 0

        /**
         * Bitmask for logFirstTypeModeEvent; it is keyed by type only, so the mode passed on the
         * first call for a type decides the one event sent.
         */
        @JvmField
        var loggedFlagsC: Int = 0

        /**
         * Cleared after logFeatureA's first successful log, so its extra one-time event is sent at
         * most once.
         */
        @JvmField
        var firstLogA: Boolean = true

        /**
         * Cleared after logFeatureB's first successful log, which gates that reporter's extra
         * one-time event.
         */
        @JvmField
        var firstLogB: Boolean = true

        /**
         * Cleared after logFirstTypeModeEvent's first successful log, which gates its extra
         * one-time event.
         */
        @JvmField
        var firstLogC: Boolean = true

        @JvmField
        var initialized: Boolean = false

        @JvmField
        var ready: Boolean = false

        @JvmField
        var loggingEnabled: Boolean = false

        @JvmField
        var verbose: Boolean = false

        /**
         * Steps already sent by reportFunnelA; the other funnel reporters each use their own mask.
         */
        @JvmField
        var funnelFlagsA: Int = 0

        /**
         * Steps already sent by reportFunnelB.
         */
        @JvmField
        var funnelFlagsB: Int = 0

        @JvmField
        var lastMask: Int = 0

        @JvmField
        var savedFlags: Int = 0

        @JvmField
        var pendingFlags: Int = 0

        /**
         * Steps already sent by reportFunnelC, which accepts steps up to 64.
         */
        @JvmField
        var funnelFlagsC: Int = 0

        /**
         * Steps already sent by reportFunnelD, which also accepts steps up to 64.
         */
        @JvmField
        var funnelFlagsD: Int = 0

        /**
         * The literals are compared first, so a null type returns false instead of throwing.
         */
        @JvmStatic
        fun isTitleType(type: String?): Boolean =
            "title" == type || "ctrTitle" == type || "subTitle" == type || "body" == type

        // Each funnel step is reported only once; the mask remembers the steps already sent.
        @JvmStatic
        fun reportFunnelA(step: Int) {
            // Steps are meant to be single bits. With the mask at 3, step 2 returns at once, while
            // step 4 sets the mask to 7 and logs. A value outside the table, such as 3 or 64,
            // still marks its bits as sent but logs nothing.
            val mask = funnelFlagsA
            if ((mask and step) != 0) {
                return
            }
            funnelFlagsA = mask or step
            when (step) {
                1 -> Analytics.logEvent("core_funnel", AppHelper.decodeString("", ""))
                2 -> Analytics.logEvent("core_funnel", AppHelper.decodeString("", ""))
                4 -> Analytics.logEvent("core_funnel", AppHelper.decodeString("", ""))
                8 -> Analytics.logEvent("core_funnel", AppHelper.decodeString("", ""))
                16 -> Analytics.logEvent("core_funnel", AppHelper.decodeString("", ""))
                32 -> Analytics.logEvent("core_funnel", AppHelper.decodeString("", ""))
            }
        }

        @JvmStatic
        fun reportFunnelB(step: Int) {
            // Same once-only scheme as reportFunnelA with its own mask and steps 1 to 32; any
            // other value only sets bits.
            val mask = funnelFlagsB
            if ((mask and step) != 0) {
                return
            }
            funnelFlagsB = mask or step
            when (step) {
                1 -> Analytics.logEvent("core_funnel", AppHelper.decodeString("", ""))
                2 -> Analytics.logEvent("core_funnel", AppHelper.decodeString("", ""))
                4 -> Analytics.logEvent("core_funnel", AppHelper.decodeString("", ""))
                8 -> Analytics.logEvent("core_funnel", AppHelper.decodeString("", ""))
                16 -> Analytics.logEvent("core_funnel", AppHelper.decodeString("", ""))
                32 -> Analytics.logEvent("core_funnel", AppHelper.decodeString("", ""))
            }
        }

        @JvmStatic
        fun logFeatureA(type: Int) {
            // Unlike the funnel reporters, the bit is recorded only after typeName gives a
            // non-empty name, so a type with no name is checked again on every call and never
            // marked.
            if ((loggedFlagsA and type) == 0) {
                val name = typeName(type)
                if (name.length > 0) {
                    Analytics.logSingleEvent(AppHelper.decodeString("", "") + name)
                    loggedFlagsA = type or loggedFlagsA
                    if (firstLogA) {
                        Analytics.logSingleEvent(AppHelper.decodeString("", ""))
                        firstLogA = false
                    }
                }
            }
        }

        @JvmStatic
        fun logFirstTypeModeEvent(type: Int, mode: Int, subMode: Int) {
            // The event name is a prefix, the type name, an underscore and a suffix. Mode 2 with
            // subMode 1, mode 2 with subMode 2, mode 2 with any other subMode, and any mode other
            // than 2 each pick a different suffix.
            if ((loggedFlagsC and type) == 0) {
                val name = typeName(type)
                if (name.length > 0) {
                    val suffix = if (mode == 2) {
                        if (subMode != 1) {
                            if (subMode != 2) StringDecoder.decode("", "") else StringDecoder.decode("", "")
                        } else {
                            StringDecoder.decode("", "")
                        }
                    } else {
                        StringDecoder.decode("", "")
                    }
                    val builder = StringBuilder()
                    builder.append(AppHelper.decodeString("", "")).append(name).append('_')
                    Analytics.logSingleEvent(builder.append(suffix).toString())
                    loggedFlagsC = type or loggedFlagsC
                    if (firstLogC) {
                        Analytics.logSingleEvent(AppHelper.decodeString("", ""))
                        firstLogC = false
                    }
                }
            }
        }

        @JvmStatic
        fun logFeatureB(type: Int) {
            // Mirrors logFeatureA, but records in loggedFlagsB and uses its own first-log flag.
            if ((loggedFlagsB and type) == 0) {
                val name = typeName(type)
                if (name.length > 0) {
                    Analytics.logSingleEvent(AppHelper.decodeString("", "") + name)
                    loggedFlagsB = type or loggedFlagsB
                    if (firstLogB) {
                        Analytics.logSingleEvent(AppHelper.decodeString("", ""))
                        firstLogB = false
                    }
                }
            }
        }

        @JvmStatic
        fun reportFunnelC(step: Int) {
            // Same as reportFunnelA, but with a seventh step, 64; other values only set bits.
            val mask = funnelFlagsC
            if ((mask and step) != 0) {
                return
            }
            funnelFlagsC = mask or step
            when (step) {
                1 -> Analytics.logEvent("core_funnel", AppHelper.decodeString("", ""))
                2 -> Analytics.logEvent("core_funnel", AppHelper.decodeString("", ""))
                4 -> Analytics.logEvent("core_funnel", AppHelper.decodeString("", ""))
                8 -> Analytics.logEvent("core_funnel", AppHelper.decodeString("", ""))
                16 -> Analytics.logEvent("core_funnel", AppHelper.decodeString("", ""))
                32 -> Analytics.logEvent("core_funnel", AppHelper.decodeString("", ""))
                64 -> Analytics.logEvent("core_funnel", AppHelper.decodeString("", ""))
            }
        }

        @JvmStatic
        fun reportFunnelD(step: Int) {
            // Same as reportFunnelC, with its own mask.
            val mask = funnelFlagsD
            if ((mask and step) != 0) {
                return
            }
            funnelFlagsD = mask or step
            when (step) {
                1 -> Analytics.logEvent("core_funnel", AppHelper.decodeString("", ""))
                2 -> Analytics.logEvent("core_funnel", AppHelper.decodeString("", ""))
                4 -> Analytics.logEvent("core_funnel", AppHelper.decodeString("", ""))
                8 -> Analytics.logEvent("core_funnel", AppHelper.decodeString("", ""))
                16 -> Analytics.logEvent("core_funnel", AppHelper.decodeString("", ""))
                32 -> Analytics.logEvent("core_funnel", AppHelper.decodeString("", ""))
                64 -> Analytics.logEvent("core_funnel", AppHelper.decodeString("", ""))
            }
        }

        // Builds a flat list of category headers followed by their templates, plus the category titles.
        @JvmStatic
        @Throws(JSONException::class)
        fun parseTemplates(context: Context, json: String, currentVer: String): Pair<List<TemplateItem>, List<String>> {
            // Malformed JSON, or an element that is not an object, throws JSONException to the
            // caller.
            val array = JSONArray(json)
            val categories = LinkedHashSet<String>()
            val itemsByCategory = LinkedHashMap<String, MutableList<TemplateItem>>()
            val length = array.length()
            for (index in 0 until length) {
                val jsonObject = array.getJSONObject(index)
                val nameValue = jsonObject.optString(StringDecoder.decode("", ""))
                // An absent or empty name becomes null rather than an empty string.
                val name = if (nameValue.length > 0) nameValue else null
                val type = jsonObject.optInt(StringDecoder.decode("", ""))
                val category: String? = when (type) {
                    1 -> context.getString(2131755928)
                    2 -> context.getString(2131755926)
                    3 -> context.getString(2131755920)
                    4 -> context.getString(2131755923)
                    else -> null
                }
                val isPro = jsonObject.optBoolean(StringDecoder.decode("", ""))
                val fileNameValue = jsonObject.optString(StringDecoder.decode("", ""))
                val fileName = if (fileNameValue.length <= 0) null else fileNameValue
                val versionsArray = jsonObject.optJSONArray(StringDecoder.decode("", ""))
                val versions: List<String>? = if (versionsArray == null) {
                    null
                } else {
                    (0 until versionsArray.length()).map { versionsArray.optString(it) }
                }
                // Entries are kept only when the category is known and the current version is not
                // in their version list. With versions ["1.2"] and currentVer "1.2" the template
                // is skipped, and with no versions array it is kept.
                if (category != null && (versions == null || !versions.contains(currentVer))) {
                    // The LinkedHashSet keeps categories in the order they first appear, which
                    // sets the order of both returned lists.
                    if (!categories.contains(category)) {
                        categories.add(category)
                    }
                    // Each item's path joins the templates directory with the file name read from
                    // the JSON.
                    val path = TemplateEditorActivity.templatesDir(context).path + AppHelper.decodeString("", "") + fileName
                    itemsByCategory.getOrPut(category) { ArrayList() }
                        .add(TemplateItem(name, type, category, isPro, path, versions))
                }
            }
            // Each category becomes a header item (null name, category title) followed by its
            // templates. Input types 2, 1, 2 give [header2, item0, item2, header1, item1] and
            // titles [title2, title1].
            val items = ArrayList<TemplateItem>()
            for (title in categories) {
                items.add(TemplateItem(null, templateTypeName = title, isVip = false, previewUrl = null, ignoreVersions = null))
                val group = itemsByCategory[title]
                if (group != null) {
                    items.addAll(group)
                }
            }
            return Pair(items, categories.toList())
        }

        @JvmStatic
        fun createShakeAnimator(view: View?): ObjectAnimator? {
            // A null view yields null, so callers must check before starting the animator.
            if (view == null) {
                return null
            }
            // The shake amplitude comes from a dimension resource, so it scales with screen
            // density.
            val offset = view.resources.getDimensionPixelOffset(2131100313)
            val property: Property<View, Float> = View.TRANSLATION_X
            // The keyframes move to -offset at 10%, alternate between +offset and -offset every
            // 16% up to 90%, and settle back at 0 at 100%, over 500 ms. The animator is only built
            // here; the caller starts it.
            val start = Keyframe.ofFloat(0.0f, 0.0f)
            val left = (-offset).toFloat()
            val first = Keyframe.ofFloat(0.1f, left)
            val right = offset.toFloat()
            return ObjectAnimator.ofPropertyValuesHolder(
                view,
                PropertyValuesHolder.ofKeyframe(
                    property, start, first, Keyframe.ofFloat(0.26f, right),
                    Keyframe.ofFloat(0.42f, left), Keyframe.ofFloat(0.58f, right), Keyframe.ofFloat(0.74f, left),
                    Keyframe.ofFloat(0.9f, right), Keyframe.ofFloat(1.0f, 0.0f)
                )
            ).setDuration(500L)
        }

        @JvmStatic
        @Throws(IOException::class)
        fun unzip(file: File, targetDir: File) {
            // Creates the target directory first so the canonical path below refers to a real
            // directory.
            if (!targetDir.exists()) {
                targetDir.mkdirs()
            }
            // Adding the separator makes the prefix test match whole directory names, so
            // "/data/out" does not accept "/data/outX/file".
            val targetPath = targetDir.canonicalPath + File.separator
            ZipInputStream(FileInputStream(file)).use { stream ->
                var entry = stream.nextEntry
                while (entry != null) {
                    val outFile = File(targetDir, entry.name)
                    // Entries that would be written outside the target directory are skipped.
                    if (outFile.canonicalPath.startsWith(targetPath)) {
                        if (entry.isDirectory) {
                            outFile.mkdirs()
                        } else {
                            // Parent directories are created for each file, because an archive may
                            // list a file without its directory entries.
                            outFile.parentFile?.mkdirs()
                            FileOutputStream(outFile).use { output ->
                                val buffer = ByteArray(4096)
                                // ZipInputStream.read returns -1 at the end of the current entry,
                                // so this loop copies only that entry.
                                while (true) {
                                    val read = stream.read(buffer)
                                    if (read <= 0) {
                                        break
                                    }
                                    output.write(buffer, 0, read)
                                }
                            }
                        }
                    }
                    // Closing the entry before nextEntry skips any unread bytes and moves to the
                    // next header.
                    stream.closeEntry()
                    entry = stream.nextEntry
                }
            }
        }

        // Swaps the red and blue channels of a BGR value and makes it opaque.
        @JvmStatic
        fun bgrToArgb(color: Int): Int =
            if (color != -1 && color != 16777215) {
                ((color and 0xff) shl 16) or 0xff000000.toInt() or (0xff00 and color) or ((color and 0xff0000) shr 16)
            } else {
                -16777216
            }

        @JvmStatic
        fun wrapError(e: Throwable): List<String?> {
            val list: List<String?>
            if (e is SilentException) {
                list = listOf(null, null, null)
                Log.e(StringDecoder.decode("", ""), "null null")
            } else {
                list = listOf(
                    e.javaClass.simpleName, e.toString(),
                    StringDecoder.decode("", "") + e.cause + StringDecoder.decode("", "") +
                        Log.getStackTraceString(e)
                )
                val message = e.javaClass.simpleName + " " + e
                Log.e(StringDecoder.decode("", ""), message)
            }
            return list
        }

        @JvmStatic
        @Throws(JSONException::class)
        fun appendMatching(json: String, prefix: String, out: JSONArray) {
            // Acts only when prefix is one of the listed values. It then parses json as a string
            // array and appends every element starting with prefix to out. Other prefixes leave
            // out unchanged, and a non-string element or bad JSON throws JSONException.
            if (prefix == "" || prefix == "admob-" || prefix == "" || prefix == "" || prefix == "" ||
                prefix == "" || prefix == "" || prefix == "" || prefix == "" || prefix == ""
            ) {
                val ids = JSONArray(json)
                for (index in 0 until ids.length()) {
                    val value = ids.getString(index)
                    if (value.startsWith(prefix)) {
                        out.put(value)
                    }
                }
            }
        }

        @JvmStatic
        fun addNativeAd(list: ArrayList<AdSource>, config: AdError, slotId: String, layoutState: LayoutState) {
            // A null or empty unit id adds nothing, so the list may stay unchanged.
            if (TextUtils.isEmpty(config.unitId)) {
                return
            }
            val params = AdSlotParams(config.unitId)
            val layoutId = layoutState.layoutId
            // Zero is treated as "no layout", so the layout id is stored only when it is set.
            if (layoutId != 0) {
                (params.extras as Bundle).putInt("layout_id", layoutId)
            }
            val coverSize = layoutState.floatValue
            // A cover width is passed only when present and positive.
            if (coverSize != null && coverSize.value > 0.0f) {
                val extras = params.extras as Bundle
                extras.putFloat("cover_width", coverSize.value)
            }
            (params.extras as Bundle).putBoolean("ban_video", false)
            (params.extras as Bundle).putInt("ad_choices_position", 1)
            // The extras are cast to Bundle at each use, so params.extras must be a Bundle or a
            // ClassCastException is thrown before the source is added.
            list.add(AdSource(AdTypeSource.NATIVE, slotId, params))
        }

        @JvmStatic
        fun supportsGlEs2(context: Context): Boolean {
            // reqGlEsVersion holds the major version in its upper 16 bits, so 131072 (0x20000)
            // means OpenGL ES 2.0. Any exception on the way yields false.
            var supported = false
            try {
                val systemService = context.getSystemService("activity")
                if ((systemService as ActivityManager).deviceConfigurationInfo.reqGlEsVersion >= 131072) {
                    supported = true
                }
            } catch (e: Throwable) {
            }
            return supported
        }

        @JvmStatic
        fun convertColor(name: String?): Int {
            // Null or empty input returns -1, which is 0xFFFFFFFF, opaque white.
            if (TextUtils.isEmpty(name)) {
                return -1
            }
            // Known names map to fixed ARGB values, for example "red" to -65536 (0xFFFF0000). Any
            // other text is read as hex after a '#', so "FF8800" gives 0xFFFF8800, and unparsable
            // text falls back to -1.
            return when (name) {
                "darkGreen" -> -16751616
                "darkYellow" -> -8355840
                "darkMagenta" -> -8388480
                "yellow" -> -256
                "red" -> -65536
                "blue" -> -16776961
                "cyan" -> -16711681
                "black" -> -16777216
                "green" -> -16711936
                "lightGray" -> -3355444
                "magenta" -> -65281
                "darkRed" -> -7667712
                "darkBlue" -> -16777077
                "darkCyan" -> -16741493
                "darkGray" -> -12303292
                else -> try {
                    Color.parseColor("#" + name)
                } catch (e: Exception) {
                    Log.d("", "convertColor e = " + e.message)
                    -1
                }
            }
        }

        @JvmStatic
        @Throws(IOException::class)
        fun copyStream(input: InputStream, output: OutputStream): Long {
            // Copies until read returns -1 and returns the byte count. Neither stream is closed or
            // flushed here; the caller owns both.
            val buffer = ByteArray(8192)
            var read = input.read(buffer)
            var total = 0L
            while (read >= 0) {
                output.write(buffer, 0, read)
                total += read.toLong()
                read = input.read(buffer)
            }
            return total
        }

        @JvmStatic
        fun applyExifOrientation(orientation: Int, matrix: Matrix, pivotX: Float, pivotY: Float): Boolean {
            // Values 0 and 1 leave the matrix alone and return false; true means the matrix was
            // changed. Mirror steps scale about the origin, while rotations turn about the given
            // pivot, and the post* calls apply after any existing transform. Values outside 0 to 8
            // are logged and treated as no change.
            when (orientation) {
                0, 1 -> return false
                2 -> {
                    matrix.postScale(-1.0f, 1.0f)
                    return true
                }
                3 -> {
                    matrix.postRotate(180.0f, pivotX, pivotY)
                    return true
                }
                4 -> {
                    matrix.postScale(1.0f, -1.0f)
                    return true
                }
                5 -> {
                    matrix.postScale(-1.0f, 1.0f)
                    matrix.postRotate(270.0f, pivotX, pivotY)
                    return true
                }
                6 -> {
                    matrix.postRotate(90.0f, pivotX, pivotY)
                    return true
                }
                7 -> {
                    matrix.postScale(-1.0f, 1.0f)
                    matrix.postRotate(90.0f, pivotX, pivotY)
                    return true
                }
                8 -> {
                    matrix.postRotate(270.0f, pivotX, pivotY)
                    return true
                }
                else -> {
                    Log.e("Exif", "Invalid orientation: $orientation")
                    return false
                }
            }
        }

        @JvmStatic
        fun runDelayed(runnable: Runnable, delayMillis: Long) {
            // Each call creates a Handler on the main looper, so the runnable always runs on the
            // main thread after at least delayMillis.
            Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis)
        }

        @JvmStatic
        fun deleteRecursive(file: File) {
            // Depth-first: children are deleted before their directory, because File.delete fails
            // on a non-empty directory. Failed deletes are not reported, and a null listFiles
            // result goes straight to deleting the directory itself.
            if (!file.exists()) {
                return
            }
            if (file.isFile) {
                file.delete()
                return
            }
            if (file.isDirectory) {
                val files = file.listFiles()
                if (files != null && files.size != 0) {
                    for (child in files) {
                        deleteRecursive(child)
                    }
                    file.delete()
                } else {
                    file.delete()
                }
            }
        }


        @JvmStatic
        fun runOnMainThread(activity: Activity, mainHandler: Handler, runnable: Runnable) {
            // On the main thread the runnable runs at once and before this returns. Otherwise it
            // is posted to mainHandler, which must be bound to the main looper for the runnable to
            // run there.
            if (Thread.currentThread() == Looper.getMainLooper().thread) {
                runnable.run()
            } else {
                mainHandler.post(runnable)
            }
        }

        @JvmStatic
        fun lastSegment(value: String): String {
            // Returns the part after the last separator when the value contains one; otherwise it
            // returns a fixed fallback string rather than the input.
            val parts = value.split(StringDecoder.decode("", ""))
            if (parts.size > 1) {
                return parts.last()
            }
            return StringDecoder.decode("", "")
        }

        @JvmStatic
        fun filterIds(prefixesJson: String, idsJson: String): String {
            // Each prefix adds its matching ids through appendMatching. A parse error stops the
            // loop but keeps what was gathered so far. If nothing matched, the original prefixes
            // JSON is returned unchanged rather than an empty array.
            val result = JSONArray()
            try {
                val prefixes = JSONArray(prefixesJson)
                for (index in 0 until prefixes.length()) {
                    appendMatching(idsJson, prefixes.getString(index), result)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return if (result.length() > 0) result.toString() else prefixesJson
        }

        @JvmStatic
        fun prependPrefix(value: String): String {
            if (value.startsWith("")) {
                return value
            }
            return "" + value
        }

        @JvmStatic
        fun typeName(type: Int): String =
            when (type) {
                1 -> StringDecoder.decode("", "")
                2 -> StringDecoder.decode("", "")
                4 -> StringDecoder.decode("", "")
                8 -> StringDecoder.decode("", "")
                else -> StringDecoder.decode("", "")
            }

        @JvmStatic
        fun createGpuImage(context: Context): GPUImage? {
            // gpuAvailable is only read here, never set, so every call tries to construct GPUImage
            // until something else records false. A construction failure is logged and null is
            // returned.
            val unsupported = gpuAvailable == false
            var gpuImage: GPUImage? = null
            if (unsupported) {
                return null
            }
            try {
                gpuImage = GPUImage(context)
            } catch (e: Throwable) {
                ErrorsAppHelper.logException("", e)
            }
            return gpuImage
        }

        @JvmStatic
        fun applyLayoutAnimation(view: RecyclerView) {
            // Only assigns the layout animation controller to the RecyclerView; this call does not
            // run it.
            view.layoutAnimation = AnimationUtils.loadLayoutAnimation(view.context, all.documentreader.filereader.office.viewer.R.anim.list_layout_animation)
        }

        /**
         * True only while the activity is neither finishing nor destroyed, so either state alone
         * makes it false.
         */
        @JvmStatic
        fun isActivityAlive(activity: Activity): Boolean = !activity.isFinishing && !activity.isDestroyed

        @JvmStatic
        fun isSmallerThanWidth(widthDp: Int, context: Context): Boolean =
            context.resources.configuration.smallestScreenWidthDp < widthDp

        @JvmStatic
        fun isLargeScreen(context: Context): Boolean =
            (context.resources.configuration.screenLayout and 0xf) >= 3
    }

    /**
     * Both DialogCallback methods are empty, so confirming or dismissing a dialog through this
     * instance has no effect.
     */
    override fun onConfirm() {
    }

    override fun onDismiss() {
    }
}
