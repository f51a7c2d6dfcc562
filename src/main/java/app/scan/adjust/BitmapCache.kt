/*
 * Keeps a process-wide list of scan pictures and a set of per-picture bitmap caches. It builds the
 * bitmaps that the crop and filter screens show from each picture's file. A picture passes through
 * decodeWithCache (a screen-size source, scored once) and then loadCachedBitmap (corner detection
 * and crop). After that it is rotated and filtered, either locally by applyFilter or through
 * AiFilterManager for filter type 13, and each stage stores its result in its own cache keyed by
 * picture id. Two maps of AtomicBoolean flags let one coroutine at a time through the decode and
 * crop stages for a given picture. Until initCaches runs, the caches are built with a size
 * argument of 1, and clearAll resets all the shared state together.
 */
package app.scan.adjust

import app.core2.AppHelper
import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.scan.ObvaLiaActivity
import all.documentreader.filereader.office.viewer.utils.debug.DebugSettings
import android.app.ActivityManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.util.ArrayMap
import androidx.core.graphics.scale
import config.AdConfig2
import ai.filter.task.AiFilterManager
import ai.filter.task.UploadError
import app.storage2.createAiFilterResult
import ai.filter.task.AiFilterResult
import app.billing.BillingManager
import app.classifier.ImageScorer
import app.storage2.ExecutorHolder
import app.core.AppGlobals
import app.decode.BitmapCropper
import app.decode.BitmapLoader
import app.solmevex.SolmeVexDetector
import app.storage2.StorageInfo
import app.filters.AdaptiveEnhancer
import app.geometry.CropPointsUtils
import app.imageloading.ImageLoadingManager
import logging.Logger2
import app.ui4.PreferenceCache
import app.filter.FilterChain
import app.storage.KeyValueStore
import app.ui2.BaseActivity
import app.util.ListUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean
import app.strings.StringDecoder

/**
 * Process-wide singleton: every screen that uses it shares the lists, maps and caches below, and
 * clearAll resets them together.
 */
object BitmapCache {

    var processing = false
    /**
     * Pictures waiting for selection; cropItems returns this same list, so reassigning queue also
     * changes what cropItems gives.
     */
    var queue = arrayListOf<CropItem>()
    /** The photos offered for selection (SelectionViewModel): the queue. */
    val cropItems: ArrayList<CropItem> get() = queue
    /**
     * Picture currently being worked on; clearAll sets it back to null.
     */
    var currentInfo: CropItem? = null
    var lowMemory = false
    /** A page was retaken while the crop screen was open. */
    var pageChanged = false
    /**
     * Pictures of the session; every load method finds a picture here by id with firstOrNull, so
     * an id missing from this list yields null or FilterMode.Failed.
     */
    val pictures = arrayListOf<CropItem>()
    /**
     * Id lookup kept beside pictures; within this object it is only cleared, by clearAll.
     */
    val pictureById = ArrayMap<Long, CropItem>()
    /**
     * Unrotated, uncropped source decoded at screen size by decodeWithCache; like the six caches
     * after it, it starts with a size argument of 1 until initCaches replaces it.
     */
    var sourceCache = BoundedLruMap<Long, Bitmap>(1)
    /**
     * Unrotated preview from loadCachedBitmap: cropped when the picture needs cropping, otherwise
     * the same bitmap that sourceCache holds.
     */
    var previewCache = BoundedLruMap<Long, Bitmap>(1)
    /**
     * Filled by cacheBitmapForPicture with the preview after scaleToScreen.
     */
    var thumbCache = BoundedLruMap<Long, Bitmap>(1)
    /**
     * Filtered preview from loadBitmapForShow, reached through putBitmap, getBitmap and
     * removeBitmap.
     */
    var bitmapCache = BoundedLruMap<Long, Bitmap>(1)
    /**
     * Filtered, rotated, uncropped bitmap produced by loadOutputBitmap.
     */
    var outputCache = BoundedLruMap<Long, Bitmap>(1)
    /**
     * Cropped preview after rotation, stored by buildPicture, loadResultBitmap and
     * loadBitmapForShow.
     */
    var resultCache = BoundedLruMap<Long, Bitmap>(1)
    /**
     * Uncropped source after rotation, stored by buildPicture, loadFinalBitmap and
     * loadOutputBitmap.
     */
    var finalCache = BoundedLruMap<Long, Bitmap>(1)
    /**
     * Keyed by picture id * 100 + slot (see putIndexedBitmap); sized once in init, not rebuilt by
     * initCaches, and left alone by removeFromCaches.
     */
    val indexedCache: BoundedLruMap<Long, Bitmap>

    init {
        val app = AppGlobals.application
        // Loads the stored flag into PreferenceCache once if it has not been read yet; with no
        // application object the flag counts as false. initCaches repeats the same read.
        val maxCacheConfig = if (app != null) {
            val prefs = PreferenceCache.getInstance(app)
            if (prefs.maxCacheConfig == null) {
                prefs.maxCacheConfig = KeyValueStore.get(prefs.context)
                    .getBoolean(PreferenceCache.KEY_MAX_CACHE_CONFIG, false)
            }
            prefs.maxCacheConfig ?: false
        } else {
            false
        }
        // Size 13 when the flag is set, else 12; this runs once when the object is first used, so
        // a flag that initCaches writes later changes this size only in a later process.
        indexedCache = BoundedLruMap(if (maxCacheConfig) 13 else 12)
    }

    /**
     * Running buildPicture job per picture id, so loadPicture can wait on it instead of starting a
     * second one; finished jobs stay until they are replaced or clearAll clears the map.
     */
    val loadingTasks = ArrayMap<Long, Job>()
    /**
     * Holds BillingManager.isRestricted(), set in initCaches and clearAll and false without an
     * application or session; resolveFilterType picks filter type 13 only while it is true.
     */
    val cacheEnabled = AtomicBoolean(false)
    /**
     * Busy flags for decodeWithCache, one per picture id, created on first use and dropped by
     * clearAll.
     */
    val loadLocks = ArrayMap<Long, AtomicBoolean>()
    /**
     * Busy flags for loadCachedBitmap; it calls decodeWithCache while holding its own flag, so the
     * two stages need separate maps or the inner wait on the same flag would never end.
     */
    val decodeLocks = ArrayMap<Long, AtomicBoolean>()

    /**
     * Builds a small square thumbnail from the picture's filtered file. The source is decoded
     * first only to learn its size (the screen size when that fails), so the filtered file loads
     * at matching dimensions; it is then cropped and scaled the way loadCachedBitmap treats the
     * source. Returns null for an empty filteredPath or any failed or recycled step.
     */
    suspend fun loadAndProcess(context: ObvaLiaActivity, item: CropItem): Bitmap? {
        if (item.filteredPath.isEmpty()) return null
        val src = decodeWithCache(context, item)
        val w = src?.width ?: context.resources.displayMetrics.widthPixels
        val h =
            src?.height ?: context.resources.displayMetrics.heightPixels
        val decoded = BitmapLoader.load(
            item.filteredPath,
            context,
            w,
            h
        ) ?: return null
        if (decoded.isRecycled) return null
        val processed: Bitmap? = if (!item.needsCrop()) {
            decoded
        } else {
            // cropPoints are kept in the rotated frame (loadCachedBitmap turns detected corners by
            // rotation), while the loaded bitmap is unrotated, so the points are turned back:
            // rotation 90 gives (360 - 90) % 360 = 270.
            val points = if (item.rotation != 0) {
                val degrees = (360 - item.rotation) % 360
                ListUtils.copy(item.cropPoints).also { CropPointsUtils.rotate(it, degrees) }
            } else item.cropPoints
            val cropped = withContext(Dispatchers.Default) {
                BitmapCropper.crop(decoded, points)
            } ?: return null
            withContext(Dispatchers.Default) { scaleToScreen(context, cropped) }
        }
        if (processed == null || processed.isRecycled) return null
        val thumbnail = createThumbnail(context, processed)
        if (thumbnail != null && !thumbnail.isRecycled) return thumbnail
        return null
    }

    // Decodes the source image at screen size, guarded by a per-picture lock.
    suspend fun decodeWithCache(context: Context, info: CropItem): Bitmap? {
        val id = info.id
        // The flag for this id is created on the first call and kept until clearAll empties
        // loadLocks.
        val lock = loadLocks[id] ?: AtomicBoolean(false).also { loadLocks[id] = it }
        var result: Bitmap? = null
        try {
            // Polls every 10 ms while another caller holds the flag, suspending rather than
            // blocking the thread; cancellation during delay lands in the CancellationException
            // branch below.
            while (lock.get()) {
                delay(10L)
            }
            lock.set(true)
            // A cache hit still goes through computeAndApplyScale, which only re-resolves the
            // filter type because the score is already stored.
            val cached = sourceCache.get(id)
            if (cached != null && !cached.isRecycled) {
                result = cached
                computeAndApplyScale(context, cached, info)
                return cached
            }
            val path = info.path
            if (path.isEmpty()) return null
            val width = context.resources.displayMetrics.widthPixels
            val height = context.resources.displayMetrics.heightPixels
            var bitmap = BitmapLoader.load(path, context, width, height)
            // computeScaleFactor only returns factors of 1 or more, so this enlarges small images
            // and leaves larger ones as BitmapLoader gave them; if createBitmap throws, the
            // unscaled bitmap is kept.
            val scale = computeScaleFactor(bitmap, width, height)
            if (scale != 1f && bitmap != null && !bitmap.isRecycled) {
                try {
                    val matrix = Matrix()
                    matrix.postScale(scale, scale)
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
                } catch (e: Throwable) {
                }
            }
            if (bitmap == null || bitmap.isRecycled) return null
            sourceCache.put(id, bitmap)
            // With no crop needed the source doubles as the preview, so loadCachedBitmap finds it
            // without another pass.
            if (!info.needsCrop()) {
                previewCache.put(id, bitmap)
            }
            result = bitmap
            computeAndApplyScale(context, bitmap, info)
            return bitmap
        } catch (e: CancellationException) {
            return result
        } finally {
            lock.set(false)
        }
    }

    /**
     * Scores the image once per picture: the score from estimateScale, computed on
     * Dispatchers.Default, is stored on the item, and later calls go straight to
     * resolveFilterType.
     */
    suspend fun computeAndApplyScale(context: Context, img: Bitmap, info: CropItem) {
        if (info.score != null) {
            resolveFilterType(context, info)
            return
        }
        val score = withContext(Dispatchers.Default) { estimateScale(context, img) }
        info.score = score
        resolveFilterType(context, info)
    }

    /**
     * Enlarges a bitmap smaller than the screen by computeScaleFactor; when the factor is 1 or
     * createBitmap throws, the input itself is returned, so callers may get back the same instance
     * they passed in.
     */
    fun scaleToScreen(context: Context, bitmap: Bitmap): Bitmap {
        return try {
            val scale = computeScaleFactor(
                bitmap,
                context.resources.displayMetrics.widthPixels,
                context.resources.displayMetrics.heightPixels
            )
            if (scale == 1f) return bitmap
            val matrix = Matrix()
            matrix.postScale(scale, scale)
            Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
        } catch (e: Throwable) {
            bitmap
        }
    }

    // Sizes the bitmap caches from the free memory of the device.
    fun initCaches() {
        lowMemory = false
        val app: Context? = AppGlobals.application
        // Stays 1 when there is no application object.
        var entries = 1
        if (app != null) {
            StorageInfo.getInstance()
            val info = ActivityManager.MemoryInfo()
            val mgr = app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            mgr.getMemoryInfo(info)
            // Free memory in whole megabytes, truncated toward zero.
            val free = (info.availMem / 1024L / 1024L).toInt()
            // Megabytes of one screen-size bitmap at 4 bytes per pixel; a 1080x2400 screen gives
            // about 9.89.
            val pixMb = app.resources.displayMetrics.widthPixels *
                    app.resources.displayMetrics.heightPixels * 4f / 1024f / 1024f
            val thumbSize = app.resources.getDimensionPixelSize(R.dimen.filter_thumb_size)
            // Two square thumbnails of the filter_thumb_size dimension at 4 bytes per pixel; a 200
            // px size would give about 0.31 MB.
            val thumbMb = thumbSize * thumbSize * 2 * 4f / 1024f / 1024f
            // Fixed headroom counted in every tier: 18 screen bitmaps plus 30 thumbnail pairs.
            val screensMb = 18 * pixMb
            val reservedMb = 30 * thumbMb + screensMb
            val current = AppGlobals.application
            val maxCacheConfig = if (current != null) {
                val prefs = PreferenceCache.getInstance(current)
                if (prefs.maxCacheConfig == null) {
                    prefs.maxCacheConfig = KeyValueStore.get(prefs.context)
                        .getBoolean(PreferenceCache.KEY_MAX_CACHE_CONFIG, false)
                }
                prefs.maxCacheConfig ?: false
            } else {
                false
            }
            // indexedCache is budgeted at its own size, 12 or 13 thumbnail pairs.
            val indexedMb = (if (maxCacheConfig) 13 else 12) * thumbMb
            val freeMb = free.toFloat()
            // Picks the largest of 10, 6, 3 or 1 entries whose estimate fits in free memory. With
            // pixMb 9.89, thumbMb 0.31 and the flag off, 10 entries need about 787 MB, 6 about 549
            // MB and 3 about 370 MB, so 600 MB free gives 6 and 300 MB gives 1.
            var result = 10
            if (10 * thumbMb + 60 * pixMb + indexedMb + reservedMb > freeMb) {
                result = 6
                if (6 * thumbMb + 36 * pixMb + indexedMb + reservedMb > freeMb) {
                    result = 3
                    if (3 * thumbMb + screensMb + indexedMb + reservedMb > freeMb) {
                        result = 1
                    }
                }
            }
            val session = AppGlobals.session
            // The flag is rewritten on every call from the ad config and
            // BillingManager.isRestricted(), false without a session, and saved in both
            // PreferenceCache and KeyValueStore, so later reads in init and initCaches see this
            // value.
            val active = session != null && AdConfig2.getInstance().isEnabled() &&
                    BillingManager.getInstance(session.context).isRestricted()
            val prefs = PreferenceCache.getInstance(app)
            prefs.maxCacheConfig = active
            KeyValueStore.get(prefs.context).putBoolean(
                PreferenceCache.KEY_MAX_CACHE_CONFIG,
                active
            )
            entries = result
        }

        // Replacing the caches drops every bitmap cached so far except indexedCache entries; all
        // seven get the same entry count.
        sourceCache = BoundedLruMap(entries)
        previewCache = BoundedLruMap(entries)
        thumbCache = BoundedLruMap(entries)
        bitmapCache = BoundedLruMap(entries)
        outputCache = BoundedLruMap(entries)
        resultCache = BoundedLruMap(entries)
        finalCache = BoundedLruMap(entries)
        val application = AppGlobals.application
        // Recomputed here so resolveFilterType sees the billing state current at setup.
        cacheEnabled.set(
            if (application != null && AppGlobals.session != null) {
                BillingManager.getInstance(application).isRestricted()
            } else {
                false
            }
        )
    }

    /**
     * Returns 1 for null or non-positive sizes and for any image larger than the bounds in either
     * dimension, so it never shrinks. Otherwise the longer side decides (height for square
     * images): below a ratio of 0.8 the factor stretches that side to the bound. A 1000x1500 image
     * on a 1080x1920 screen has scaleH 0.78125, giving 1.28 and about 1280x1920.
     */
    fun computeScaleFactor(img: Bitmap?, maxW: Int, maxH: Int): Float {
        if (img == null || img.width <= 0 || img.height <= 0 || maxW <= 0 || maxH <= 0) return 1f
        if (img.width > maxW || img.height > maxH) return 1f
        val scaleW = img.width.toFloat() / maxW
        val scaleH = img.height.toFloat() / maxH
        var scale = 1f
        if (img.width > img.height) {
            if (scaleW < 0.8f) scale = 1f / scaleW
        } else {
            if (scaleH < 0.8f) scale = 1f / scaleH
        }
        return scale
    }

    /**
     * Sets autoCrop from CropSettings mode 1 or 2, otherwise from the stored crop mode, where a
     * missing value counts as 1 and only 1 turns auto crop on. Auto crop starts from detected
     * corners if already known, else FULL_POINTS, which loadCachedBitmap replaces once detection
     * runs. The initial fields record the starting state that loadCachedBitmap later compares
     * against.
     */
    fun initPictureInfo(context: Context, scanPictureInfo: CropItem) {
        val mode = CropSettings.getMode(context)
        scanPictureInfo.autoCrop = when (mode) {
            1 -> true
            2 -> false
            else -> {
                val prefs = PreferenceCache.getInstance(context)
                if (prefs.cropMode == null) {
                    prefs.cropMode = KeyValueStore.get(prefs.context)
                        .getInt(1, PreferenceCache.KEY_CROP_MODE)
                }
                (prefs.cropMode ?: 1) == 1
            }
        }
        if (scanPictureInfo.autoCrop) {
            val detected = scanPictureInfo.detectedPoints
            scanPictureInfo.cropPoints =
                if (detected != null) ListUtils.copy(detected) else CropItem.FULL_POINTS
        }
        scanPictureInfo.initialAutoCrop = scanPictureInfo.autoCrop
        scanPictureInfo.initialRotation = scanPictureInfo.rotation
        scanPictureInfo.initialCropPoints = ListUtils.copy(scanPictureInfo.cropPoints)
    }

    /**
     * deleteRecursively reports most failures through its Boolean result, which is ignored; the
     * catch covers thrown exceptions such as a SecurityException.
     */
    fun clearCameraDir(context: Context) {
        try {
            File(context.filesDir, "camera").deleteRecursively()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Runs load on the main dispatcher in the activity's coroutine scope; for a context that is
     * not a BaseActivity nothing happens.
     */
    fun preloadInBackground(context: Context, force: Boolean, load: (Context) -> Unit) {
        val activity = context as? BaseActivity ?: return
        activity.launch(Dispatchers.Main) { load(context) }
    }

    /**
     * Keeps to one buildPicture per picture at a time: a call while that job is active waits for
     * it with join and then runs its own onDone without building again, while a finished or
     * cancelled job is replaced by a new one.
     */
    fun loadPicture(context: ObvaLiaActivity, item: CropItem, onDone: () -> Unit) {
        val id = item.id
        val existing = loadingTasks[id]
        if (existing != null && existing.isActive) {
            context.launch(Dispatchers.Main) { existing.join(); onDone() }
            return
        }
        val task = context.launch(Dispatchers.Main) {
            buildPicture(context, item)
            onDone()
        }
        loadingTasks[item.id] = task
    }

    /**
     * Produces the filtered full-page bitmap: the rotated, uncropped source goes into finalCache
     * and is then filtered locally by applyFilter or, for filter type 13, by AiFilterManager.
     * Width and height are read before rotation because the AI output is loaded at the unrotated
     * size and rotated afterwards. RequestProcessFailed maps to FilterMode.Rejected and every
     * other failure to Failed.
     */
    suspend fun loadOutputBitmap(context: Context, pictureId: Long): Pair<Bitmap?, FilterMode> {
        val info = pictures.firstOrNull { it.id == pictureId } ?: return Pair(null, FilterMode.Failed)
        var source = decodeWithCache(context, info) ?: return Pair(null, FilterMode.Failed)
        val width = source.width
        val height = source.height
        if (info.rotation != 0) {
            source = filterBitmapAsync(source, info.rotation) ?: return Pair(null, FilterMode.Failed)
        }
        if (source.isRecycled) return Pair(null, FilterMode.Failed)
        finalCache.put(pictureId, source)
        val filterType = info.filterType
        val bitmap: Bitmap = if (filterType != 13) {
            val rotated = source
            withContext(Dispatchers.Default) { applyFilter(context, rotated, filterType, info) }
                ?: return Pair(null, FilterMode.Failed)
        } else {
            val request = withContext(Dispatchers.IO) { createAiFilterResult(context, info) }
            val result = AiFilterManager.processSuspend(context, request)
            if (result != AiFilterResult.SuccessResult) {
                if (result == AiFilterResult.FailedResult(UploadError.RequestProcessFailed)) {
                    return Pair(null, FilterMode.Rejected)
                }
                return Pair(null, FilterMode.Failed)
            }
            // filteredPath now names the AI output file, which loadAndProcess later reads.
            info.filteredPath = request.aiFilterFilePath
            var filtered = BitmapLoader.load(request.aiFilterFilePath, context, width, height)
            if (filtered == null || filtered.isRecycled) return Pair(null, FilterMode.Failed)
            if (info.rotation != 0) {
                filtered = filterBitmapAsync(filtered, info.rotation)
            }
            if (filtered == null || filtered.isRecycled) return Pair(null, FilterMode.Failed)
            filtered
        }
        if (bitmap.isRecycled) return Pair(null, FilterMode.Failed)
        outputCache.put(pictureId, bitmap)
        return Pair(bitmap, FilterMode.Success)
    }

    /**
     * Same as the first half of loadOutputBitmap: the rotated, uncropped source goes into
     * finalCache with no filter applied.
     */
    suspend fun loadFinalBitmap(context: Context, pictureId: Long): Pair<Bitmap?, FilterMode> {
        val info = pictures.firstOrNull { it.id == pictureId } ?: return Pair(null, FilterMode.Failed)
        var bitmap = decodeWithCache(context, info) ?: return Pair(null, FilterMode.Failed)
        if (info.rotation != 0) {
            bitmap = filterBitmapAsync(bitmap, info.rotation) ?: return Pair(null, FilterMode.Failed)
        }
        if (bitmap.isRecycled) return Pair(null, FilterMode.Failed)
        finalCache.put(pictureId, bitmap)
        return Pair(bitmap, FilterMode.Success)
    }

    /**
     * Filtered, cropped bitmap for display, starting from the loadCachedBitmap preview, which is
     * rotated and stored in resultCache. For filter type 13 a thumbnail request (needThumb) fails
     * at once without calling the AI service. Otherwise the AI output is loaded uncropped at the
     * source size and cropped here with the back-rotated points. The result goes to bitmapCache
     * through putBitmap.
     */
    suspend fun loadBitmapForShow(
        context: Context, pictureId: Long, needThumb: Boolean
    ): Pair<Bitmap?, FilterMode> {
        val info = pictures.firstOrNull { it.id == pictureId } ?: return Pair(null, FilterMode.Failed)
        var preview = loadCachedBitmap(context, pictureId) ?: return Pair(null, FilterMode.Failed)
        if (info.rotation != 0) {
            preview = filterBitmapAsync(preview, info.rotation) ?: return Pair(null, FilterMode.Failed)
        }
        if (preview.isRecycled) return Pair(null, FilterMode.Failed)
        resultCache.put(pictureId, preview)
        val filterType = info.filterType
        val bitmap: Bitmap? = if (filterType != 13) {
            val source = preview
            withContext(Dispatchers.Default) { applyFilter(context, source, filterType, info) }
        } else {
            if (needThumb) {
                return Pair(null, FilterMode.Failed)
            }
            val request = withContext(Dispatchers.IO) { createAiFilterResult(context, info) }
            val result = AiFilterManager.processSuspend(context, request)
            if (result != AiFilterResult.SuccessResult) {
                if (result == AiFilterResult.FailedResult(UploadError.RequestProcessFailed)) {
                    return Pair(null, FilterMode.Rejected)
                }
                return Pair(null, FilterMode.Failed)
            }
            info.filteredPath = request.aiFilterFilePath
            val source = decodeWithCache(context, info)
            val width = source?.width ?: context.resources.displayMetrics.widthPixels
            val height = source?.height ?: context.resources.displayMetrics.heightPixels
            var filtered = BitmapLoader.load(request.aiFilterFilePath, context, width, height)
            if (filtered == null || filtered.isRecycled) return Pair(null, FilterMode.Failed)
            if (info.needsCrop()) {
                val points = if (info.rotation != 0) {
                    val degrees = (360 - info.rotation) % 360
                    ListUtils.copy(info.cropPoints).also { CropPointsUtils.rotate(it, degrees) }
                } else info.cropPoints
                val decoded = filtered
                val cropped = withContext(Dispatchers.Default) {
                    BitmapCropper.crop(decoded, points)
                } ?: return Pair(null, FilterMode.Failed)
                filtered = withContext(Dispatchers.Default) { scaleToScreen(context, cropped) }
            }
            if (filtered.isRecycled) return Pair(null, FilterMode.Failed)
            // Rotation comes last so that the crop above works in the unrotated frame of the
            // loaded file.
            if (info.rotation == 0) filtered else filterBitmapAsync(filtered, info.rotation)
        }
        if (bitmap != null && !bitmap.isRecycled) {
            Logger2.debug(
                "createCacheResultBitmapShow id\uff1a" + pictureId + " filterBitmap: " + bitmap.width +
                        "x" + bitmap.height + " filterType:" + info.filterType
            )
            putBitmap(pictureId, bitmap)
            return Pair(bitmap, FilterMode.Success)
        }
        return Pair(null, FilterMode.Failed)
    }

    /**
     * Unfiltered counterpart of loadBitmapForShow: the cropped preview after rotation, stored in
     * resultCache.
     */
    suspend fun loadResultBitmap(context: Context, pictureId: Long): Pair<Bitmap?, FilterMode> {
        val info = pictures.firstOrNull { it.id == pictureId } ?: return Pair(null, FilterMode.Failed)
        var bitmap = loadCachedBitmap(context, pictureId) ?: return Pair(null, FilterMode.Failed)
        if (info.rotation != 0) {
            bitmap = filterBitmapAsync(bitmap, info.rotation) ?: return Pair(null, FilterMode.Failed)
        }
        if (bitmap.isRecycled) return Pair(null, FilterMode.Failed)
        resultCache.put(pictureId, bitmap)
        return Pair(bitmap, FilterMode.Success)
    }

    // Builds the cropped preview of a picture, guarded by a per-picture lock.
    suspend fun loadCachedBitmap(context: Context, pictureId: Long): Bitmap? {
        // Flag per picture from decodeLocks, polled every 10 ms like the one in decodeWithCache.
        val lock = decodeLocks[pictureId] ?: AtomicBoolean(false).also { decodeLocks[pictureId] = it }
        try {
            while (lock.get()) {
                delay(10L)
            }
            lock.set(true)
            // A hit returns before any detection or cropping, so crop points changed after caching
            // appear only once the entry is evicted or removed with removeFromCaches.
            val cached = previewCache.get(pictureId)
            if (cached != null && !cached.isRecycled) return cached
            val info = pictures.firstOrNull { it.id == pictureId } ?: return null
            val decoded = decodeWithCache(context, info)
            if (decoded == null || decoded.isRecycled) return null
            if (!info.needsCrop()) {
                previewCache.put(pictureId, decoded)
                return decoded
            }
            val path = info.path
            if (path.isEmpty()) return null
            if (info.autoCrop) {
                // Corner detection runs only once per picture, on the unrotated source; the
                // corners are kept unrotated in detectedPoints and turned by the current rotation
                // to replace cropPoints.
                if (info.detectedPoints == null) {
                    val edgeDetector = SolmeVexDetector.holder.getInstance()
                    val file = File(path)
                    if (!file.exists()) return null
                    val lastModified = file.lastModified()
                    val corners = withContext(Dispatchers.Default) {
                        edgeDetector.detectCorners(context, decoded)
                    }
                    info.detectedPoints = ListUtils.toArrayList(corners)
                    val rotated = ListUtils.copy(info.detectedPoints!!)
                    CropPointsUtils.rotate(rotated, info.rotation)
                    info.cropPoints = rotated
                }
                // If auto crop was on at setup, the reset baseline follows detection:
                // initialCropPoints becomes the detected corners turned by initialRotation when it
                // was still FULL_POINTS or already equal to them, and is otherwise left as is.
                if (info.initialAutoCrop) {
                    val rotated = ListUtils.copy(info.detectedPoints!!)
                    CropPointsUtils.rotate(rotated, info.initialRotation)
                    if (CropPointsUtils.isSame(info.initialCropPoints, CropItem.FULL_POINTS) ||
                        CropPointsUtils.isSame(info.initialCropPoints, rotated)
                    ) {
                        info.initialCropPoints = rotated
                    }
                }
            }
            // Same back-rotation of the crop points as in loadAndProcess.
            val points = if (info.rotation != 0) {
                val degrees = (360 - info.rotation) % 360
                ListUtils.copy(info.cropPoints).also { CropPointsUtils.rotate(it, degrees) }
            } else info.cropPoints
            val cropped = withContext(Dispatchers.Default) {
                BitmapCropper.crop(decoded, points)
            }
            if (cropped == null || cropped.isRecycled) return null
            // scaleToScreen runs on the caller's dispatcher here, unlike the crop before it.
            val scaled = scaleToScreen(context, cropped)
            if (scaled.isRecycled) return null
            previewCache.put(pictureId, scaled)
            return scaled
        } catch (e: CancellationException) {
            return null
        } finally {
            lock.set(false)
        }
    }

    /**
     * Fills resultCache with the rotated cropped preview, finalCache with the rotated uncropped
     * source and thumbCache from the unrotated preview. loadCachedBitmap decodes through
     * decodeWithCache first, so the later decodeWithCache call here normally hits sourceCache.
     */
    suspend fun buildPicture(context: Context, item: CropItem) {
        val preview = loadCachedBitmap(context, item.id)
        if (preview != null && !preview.isRecycled) {
            val rotated = if (item.rotation == 0) preview else filterBitmapAsync(preview, item.rotation)
            if (rotated != null && !rotated.isRecycled) {
                resultCache.put(item.id, rotated)
            }
        }
        var bitmap = decodeWithCache(context, item)
        if (bitmap != null && !bitmap.isRecycled) {
            if (item.rotation != 0) {
                bitmap = filterBitmapAsync(bitmap, item.rotation)
            }
            if (bitmap != null && !bitmap.isRecycled) {
                finalCache.put(item.id, bitmap)
            }
        }
        // A null preview makes cacheBitmapForPicture cache nothing and return null, unless a thumb
        // for this id is already cached.
        cacheBitmapForPicture(context, preview, item)
    }

    /**
     * Rotates on Dispatchers.Default; null means rotateBitmap failed.
     */
    suspend fun filterBitmapAsync(bitmap: Bitmap, degrees: Int): Bitmap? {
        return withContext(Dispatchers.Default) { rotateBitmap(bitmap, degrees) }
    }

    /**
     * Returns the cached entry first; otherwise it uses scaleToScreen, which only enlarges, so the
     * stored bitmap is at least as large as the preview passed in.
     */
    suspend fun cacheBitmapForPicture(context: Context, item: Bitmap?, info: CropItem): Bitmap? {
        val cached = thumbCache.get(info.id)
        if (cached != null && !cached.isRecycled) return cached
        val result = withContext(Dispatchers.Default) { item?.let { scaleToScreen(context, it) } }
        if (result != null && !result.isRecycled) {
            thumbCache.put(info.id, result)
        }
        return result
    }

    /**
     * Scales to a filter_thumb_size square regardless of aspect ratio, so a 1000x500 input ends up
     * with equal sides.
     */
    suspend fun createThumbnail(context: Context, filtered: Bitmap): Bitmap? {
        val thumbSize = context.resources.getDimensionPixelSize(R.dimen.filter_thumb_size)
        return withContext(Dispatchers.Default) {
            filtered.scale(thumbSize, thumbSize)
        }
    }

    /**
     * Builds the filter for the type through ScanPageSnapshot.createFilter, and an
     * AdaptiveEnhancer receives the score stored by computeAndApplyScale. Any exception yields
     * null, which the callers report as FilterMode.Failed.
     */
    fun applyFilter(context: Context, item: Bitmap, filterType: Int, info: CropItem): Bitmap? {
        return try {
            val filter = ScanPageSnapshot.createFilter(filterType, context)
            if (filter is AdaptiveEnhancer) {
                val score = info.score
                if (score != null) {
                    filter.cachedScore = score
                }
            }
            filter.processBitmap(context, item)
        } catch (e: Throwable) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Creates a new ImageScorer per call and closes its interpreter after scoring; any failure
     * returns 1 as the score.
     */
    fun estimateScale(context: Context, item: Bitmap): Float {
        return try {
            val scorer = ImageScorer(context)
            val score = scorer.scoreImage(item)
            scorer.interpreter?.close()
            scorer.interpreter = null
            score
        } catch (e: Throwable) {
            e.printStackTrace()
            1f
        }
    }

    /**
     * createBitmap with a rotation matrix swaps width and height for 90 or 270 degrees; errors,
     * including out-of-memory errors, give null.
     */
    fun rotateBitmap(bitmap: Bitmap, degrees: Int): Bitmap? {
        return try {
            val matrix = Matrix()
            matrix.postRotate(degrees.toFloat())
            Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
        } catch (e: Throwable) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Chooses a filter only for a picture whose type is still 0. A per-picture presetFilter wins;
     * otherwise the stored preset decides, and type 13 is chosen only when deblur is available and
     * cacheEnabled is true. Preset 2 gives 2 for a high score, and a low score gives 13, or 11
     * when AI is not allowed or aiDeferred is set. Preset 12 is the reverse: a low score gives 12.
     * Example: preset 2, low score, AI available, cacheEnabled true, aiDeferred false gives 13.
     */
    fun resolveFilterType(context: Context, scanPictureInfo: CropItem) {
        if (scanPictureInfo.filterType != 0) return
        val override = scanPictureInfo.presetFilter
        if (override != 0) {
            scanPictureInfo.filterType = override
            applyGlFallback(context, scanPictureInfo)
            return
        }
        val aiAvailable = ScanPageSnapshot.isDeblurAvailable()
        val preset = ScanPageSnapshot.loadPreset(context)
        if (preset == 99) {
            scanPictureInfo.filterType = if (aiAvailable && cacheEnabled.get()) 13 else 11
            applyGlFallback(context, scanPictureInfo)
            return
        }
        when (preset) {
            0 -> scanPictureInfo.filterType = 11
            2 -> {
                if (scanPictureInfo.isHighScore()) scanPictureInfo.filterType = 2
                else scanPictureInfo.filterType =
                    if (!aiAvailable || !cacheEnabled.get() || scanPictureInfo.aiDeferred) 11 else 13
            }
            11 -> scanPictureInfo.filterType = 11
            12 -> {
                if (!scanPictureInfo.isHighScore()) scanPictureInfo.filterType = 12
                else scanPictureInfo.filterType =
                    if (!aiAvailable || !cacheEnabled.get() || scanPictureInfo.aiDeferred) 11 else 13
            }
            // A stored preset of 13 yields 11, so type 13 comes only from the branches above.
            13 -> scanPictureInfo.filterType = 11
            else -> scanPictureInfo.filterType = preset
        }
        applyGlFallback(context, scanPictureInfo)
    }

    /**
     * Re-chooses the type only for pictures still at 0 or on 13, using
     * ScanPageSnapshot.lastPreset, and never sets 13: an override of 13, preset 99 and preset 13
     * all become 11.
     */
    fun refreshFilterType(context: Context, scanPictureInfo: CropItem) {
        val current = scanPictureInfo.filterType
        if (current != 13 && current != 0) return
        val override = scanPictureInfo.presetFilter
        if (override != 0) {
            scanPictureInfo.filterType = if (override == 13) 11 else override
            applyGlFallback(context, scanPictureInfo)
            return
        }
        val preset = ScanPageSnapshot.lastPreset
        if (preset == 99) {
            scanPictureInfo.filterType = 11
            applyGlFallback(context, scanPictureInfo)
            return
        }
        when (preset) {
            0 -> scanPictureInfo.filterType = 11
            2 -> {
                // Without a score the type goes back to 0 with aiDeferred set, so the next
                // resolveFilterType, after computeAndApplyScale scores the picture, sends presets
                // 2 and 12 to 11 instead of 13.
                if (scanPictureInfo.score != null) {
                    scanPictureInfo.filterType = if (scanPictureInfo.isHighScore()) 2 else 11
                } else {
                    scanPictureInfo.aiDeferred = true
                    scanPictureInfo.filterType = 0
                }
            }
            11 -> scanPictureInfo.filterType = 11
            12 -> {
                if (scanPictureInfo.score != null) {
                    scanPictureInfo.filterType = if (!scanPictureInfo.isHighScore()) 12 else 11
                } else {
                    scanPictureInfo.aiDeferred = true
                    scanPictureInfo.filterType = 0
                }
            }
            13 -> scanPictureInfo.filterType = 11
            else -> scanPictureInfo.filterType = preset
        }
        applyGlFallback(context, scanPictureInfo)
    }

    // Devices below OpenGL ES 2.0 fall back to filter type 1 unless the AI filter is chosen.
    fun applyGlFallback(context: Context, info: CropItem) {
        val session = AppGlobals.session
        if (session != null) {
            DebugSettings.getInstance(session.context)
        }
        // A failing configuration query falls through as if the device were below 2.0, so the
        // fallback applies.
        try {
            val mgr = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            if (mgr.deviceConfigurationInfo.reqGlEsVersion >= 0x20000) {
                return
            }
        } catch (e: Throwable) {
        }
        if (info.filterType != 13) {
            info.filterType = 1
        }
    }

    /**
     * The key packs the picture id and slot as id * 100 + index, so picture 7, slot 3 gives 703;
     * keys stay distinct only while index is within 0..99.
     */
    fun putIndexedBitmap(info: Long, index: Int, item: Bitmap) {
        val key = info * 100L + index
        indexedCache.put(key, item)
    }

    /**
     * Here the Int argument is the slot and the Long is the picture id, the reverse of the
     * parameter names in putIndexedBitmap; the key formula is the same.
     */
    fun getIndexedBitmap(item: Int, index: Long): Bitmap? {
        val key = index * 100L + item
        return indexedCache.get(key)
    }

    /**
     * Stores the bitmap in bitmapCache and writes a debug log with the id and size.
     */
    fun putBitmap(info: Long, item: Bitmap) {
        bitmapCache.put(info, item)
        Logger2.debug(
            StringDecoder.decode("", "") + info + StringDecoder.decode("", "") +
                    item.width + "x" + item.height + " "
        )
    }

    /**
     * Logs the id and current cache size before the lookup; returns null when the id is absent.
     */
    fun getBitmap(info: Long): Bitmap? {
        Logger2.debug(
            StringDecoder.decode("", "") + info + StringDecoder.decode("", "") +
                    bitmapCache.size + " "
        )
        return bitmapCache.get(info)
    }

    fun removeBitmap(info: Long) {
        bitmapCache.remove(info)
        Logger2.debug(
            StringDecoder.decode("", "") + info + StringDecoder.decode("", "") +
                    bitmapCache.size + " "
        )
    }

    /**
     * Evicts one picture from every cache keyed by plain id; indexedCache uses composite keys and
     * is not touched, and the picture stays in pictures.
     */
    fun removeFromCaches(item: CropItem) {
        sourceCache.remove(item.id)
        previewCache.remove(item.id)
        thumbCache.remove(item.id)
        resultCache.remove(item.id)
        finalCache.remove(item.id)
        bitmapCache.remove(item.id)
        outputCache.remove(item.id)
    }

    /** Loads the filtered pictures after a filter change (all, or the current one), telling [onDone] each page, then null. */
    fun reload(context: ObvaLiaActivity, all: Boolean, onDone: (Any?) -> Unit) {
        // Runs on the main dispatcher inside the activity's coroutine scope.
        context.launch(Dispatchers.Main) { LoadFilterTagBitmapLambda(context, onDone, all, context)() }
    }

    /**
     * Only reads resultCache; nothing is loaded on a miss.
     */
    fun getResultBitmap(info: Long): Bitmap? {
        return resultCache.get(info)
    }

    /**
     * Ends a session: cancels pending image loading and empties the lists, every cache including
     * indexedCache, and the job and lock maps. It shuts down the shared executor, recomputes
     * cacheEnabled and cancels AI filter work. Clearing the edge-detector cache and the AI cache
     * files runs on GlobalScope, so this returns without waiting for either.
     */
    fun clearAll() {
        val loadingManager = ImageLoadingManager.getInstance()
        loadingManager.currentTask?.cancel(false)
        loadingManager.callbackRef?.clear()
        loadingManager.callbackRef = null
        loadingManager.currentTask = null
        queue.clear()
        pictures.clear()
        currentInfo = null
        pictureById.clear()
        sourceCache.clear()
        previewCache.clear()
        thumbCache.clear()
        indexedCache.clear()
        // Clearing loadingTasks drops the job handles without cancelling the jobs.
        loadingTasks.clear()
        bitmapCache.clear()
        outputCache.clear()
        resultCache.clear()
        finalCache.clear()
        val edgeDetector = SolmeVexDetector.holder.getInstance()
        GlobalScope.launch(Dispatchers.Default) { edgeDetector.clearCache() }
        loadLocks.clear()
        decodeLocks.clear()
        try {
            // shutdownNow interrupts running tasks and the holder is set to null; any error is
            // only logged.
            ExecutorHolder.EXECUTOR_SERVICE?.shutdownNow()
            ExecutorHolder.EXECUTOR_SERVICE = null
            StringDecoder.decode("", "")
        } catch (e: Throwable) {
            app.errors.AppHelper.logException(AppHelper.decodeString("", ""), e)
        }
        val app = AppGlobals.application
        cacheEnabled.set(
            if (app != null && AppGlobals.session != null) {
                BillingManager.getInstance(app).isRestricted()
            } else {
                false
            }
        )
        val application = AppGlobals.application
        if (application != null) {
            AiFilterManager.cancelAll()
            GlobalScope.launch(Dispatchers.IO) { AiFilterManager.clearCacheFiles(application) }
        }
        FilterChain.getInstance().release()
    }
}
