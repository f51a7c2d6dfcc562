/*
 * Turns crop jobs into image files in a cache directory and gathers one TaskState per saved file
 * into a Vector shared by the batch. enqueue wraps each job in one of two task types, chosen by
 * filter type, and hands it to the database helper's queue. process does the work for one job: it
 * reuses a matching cached result, copies or downscales untouched pages, or decodes, rotates,
 * crops, filters and saves the page. The shared retryCount counts finished jobs; the job that
 * brings it to totalJobs posts a ResultPoster to the main thread, and every other job posts a
 * ProgressPoster. Once the cancelled flag is set, enqueue stops queueing and each finishing job
 * empties the queue instead of reporting.
 */
package app.photo

import app.core2.AppHelper
import android.app.Activity
import android.app.ActivityManager
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import ad.core.BannerFieldReader
import app.solmevex.SolmeVexDetector
import app.pdf.actions.SwitchTask
import app.scan.adjust.BitmapCache
import app.scan.adjust.CropItem
import app.storage2.createOptions
import app.work.dao.WorkDatabaseHelper
import bitmaps.BitmapLoader
import app.decode.BitmapCropper
import app.util.ListUtils
import files.FileNameUtils
import app.geometry.CropPointsUtils
import imaging.BitmapWriter
import imaging.ImageSizeReader
import io.cache.TaskState
import logging.Logger2
import stamps.ModifiedStamp
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.UUID
import java.util.Vector
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.abs
import strings.AdCore

class ImageProcessor {
    var listener: BannerFieldReader? = null
    /**
     * Counts the jobs of this processor that finished without cancellation, whether or not they
     * produced a file, and is compared with totalJobs in process.
     */
    val retryCount = AtomicInteger(0)
    /**
     * Bound to the main looper, so every runnable given to post or postDelayed runs on the UI
     * thread.
     */
    val handler = Handler(Looper.getMainLooper())
    /**
     * Decode size limit, worked out from device memory by the first process call that sees it at
     * zero or below; later calls reuse the stored value.
     */
    val maxSize = AtomicInteger(0)
    /**
     * Set by process when a filter-13 job has no filtered path; read by enqueue and by the finally
     * block of process.
     */
    val cancelled = AtomicBoolean(false)

    /**
     * Thrown inside process and caught by its own catch block, so it reaches the caller only as a
     * posted SwitchTask.
     */
    class CancelledException(message: String) : Exception(message)

    /**
     * Returns without queueing once cancelled; both task types get the same arguments, including
     * this processor, and only the filter type decides which one is built.
     */
    fun enqueue(
        activity: Activity,
        job: CropItem,
        dedup: Boolean,
        startTime: Long,
        totalJobs: Int,
        results: Vector<TaskState>,
        cacheDir: File,
        cache: ConcurrentHashMap<Int, Int>,
        dbHelper: WorkDatabaseHelper,
        listener: BannerFieldReader,
    ) {
        if (cancelled.get()) {
            return
        }
        if (job.filterType == 13) {
            dbHelper.enqueue(
                AdLoadTask(
                    totalJobs,
                    startTime,
                    dbHelper,
                    activity,
                    listener,
                    cacheDir,
                    results,
                    cache,
                    job,
                    this,
                    dedup,
                ),
            )
        } else {
            dbHelper.enqueue(
                DirectLoadTask(
                    totalJobs,
                    startTime,
                    dbHelper,
                    activity,
                    listener,
                    cacheDir,
                    results,
                    cache,
                    job,
                    this,
                    dedup,
                ),
            )
        }
    }

    /**
     * Lets background work hand progress, results and errors to the main thread.
     */
    fun post(r: Runnable) {
        handler.post(r)
    }

    companion object {
        /**
         * Steps run in a fixed order: dedup check, pass-through, full pipeline; the finally block
         * runs after each of them, including the early returns, so even a skipped job counts
         * towards totalJobs.
         */
        @JvmStatic
        fun process(
            totalJobs: Int,
            startTime: Long,
            dbHelper: WorkDatabaseHelper,
            activity: Activity,
            listener: BannerFieldReader,
            cacheDir: File,
            results: Vector<TaskState>,
            cache: ConcurrentHashMap<Int, Int>,
            job: CropItem,
            processor: ImageProcessor,
            dedup: Boolean,
        ) {
            val retryCount = processor.retryCount
            val cancelled = processor.cancelled
            var errorReported = false
            try {
                // A cached entry with the same id, rotation, filter type and crop points means the
                // job's existing outputPath is reused without decoding anything.
                if (dedup) {
                    val bitmapCache = BitmapCache.pictureById
                    if (!bitmapCache.isEmpty()) {
                        val cachedResult = bitmapCache[job.id]
                        if (cachedResult != null &&
                            cachedResult.rotation == job.rotation &&
                            cachedResult.filterType == job.filterType &&
                            !cornersDiffer(cachedResult, job)
                        ) {
                            results.add(createOptions(job, job.outputPath))
                            return
                        }
                    }
                }
                var passThrough = false
                // Filter type 1 with no rotation and no crop needs no pixel work, so the page goes
                // down the pass-through branch.
                if (job.rotation == 0 && job.filterType == 1 && !job.needsCrop()) {
                    passThrough = true
                }
                // Unrotated, unfiltered and uncropped pages are copied, or only downscaled when too large.
                if (passThrough) {
                    // copyToCache reads outputPath, so pointing it at the source makes the copy
                    // come straight from the original file.
                    job.outputPath = job.path
                    val size = ImageSizeReader.read(activity, job.path)
                    if (size.width <= 0 || size.height <= 0) {
                        return
                    }
                    // A 4000x3000 page is copied byte for byte; a 6000x4000 page exceeds 4320 on
                    // one side and is decoded and re-encoded through saveBitmap instead.
                    if (size.width <= 4320 &&
                        size.height <= 4320
                    ) {
                        val taskState = copyToCache(activity, job, cacheDir)
                        if (taskState != null) {
                            results.add(taskState)
                        }
                        return
                    }
                    val sourcePath = job.path
                    if (sourcePath.length != 0) {
                        val file = File(sourcePath)
                        if (file.exists()) {
                            val bitmapDecodeFastPreview = BitmapLoader.load(
                                activity,
                                sourcePath,
                                null,
                                null,
                                ModifiedStamp(file.lastModified()),
                                false,
                                false,
                                0,
                                160,
                            )
                            if (bitmapDecodeFastPreview != null && !bitmapDecodeFastPreview.isRecycled && !bitmapDecodeFastPreview.isRecycled) {
                                val taskState2 = saveBitmap(job, bitmapDecodeFastPreview, cacheDir)
                                if (taskState2 != null) {
                                    results.add(taskState2)
                                }
                            }
                        }
                    }
                    return
                }
                val path: String
                // Filter 13 reads the pre-filtered file; if that path is empty, the whole batch is
                // cancelled, and the throw lands in the catch block and then in the cancel branch
                // of finally.
                if (job.filterType == 13) {
                    path = job.filteredPath
                    if (path.isEmpty()) {
                        cancelled.set(true)
                        val message = AdCore.decodeString("", "")
                        AdCore.decodeString("", "")
                        throw CancelledException(message)
                    }
                } else {
                    path = job.path
                }
                // For other filters a missing path or file ends the job with no result, but
                // finally still counts it as done.
                if (path.isEmpty()) {
                    return
                }
                val file = File(path)
                if (!file.exists()) {
                    return
                }
                val maxSize = processor.maxSize
                if (maxSize.get() <= 0) {
                    // Pick the decode size limit from the device's total memory.
                    val totalMemory: Long = try {
                        val info = ActivityManager.MemoryInfo()
                        (activity.getSystemService(AdCore.decodeString("", "")) as ActivityManager).getMemoryInfo(info)
                        // totalMem is in bytes; dividing by 1020 and then by 1024 gives a value
                        // near megabytes, for example 2147483648 bytes gives 2056.
                        info.totalMem / 1020L / 1024L
                    } catch (th: Throwable) {
                        th.printStackTrace()
                        -1L
                    }
                    // Tiers: below 1024 gives 1080, below 1500 gives 1536, below 2000 gives 1920,
                    // below 3000 gives 3072, otherwise 4320. A failed lookup returns -1 and also
                    // gets 4320, so the 2056 above maps to 3072.
                    val limit = if (totalMemory > 0L) {
                        if (totalMemory < 1024L) {
                            1080
                        } else if (totalMemory < 1500L) {
                            1536
                        } else if (totalMemory < 2000L) {
                            1920
                        } else if (totalMemory < 3000L) {
                            3072
                        } else {
                            4320
                        }
                    } else {
                        4320
                    }
                    Logger2.log(AdCore.decodeString("", "") + limit)
                    maxSize.set(limit)
                }
                // Decoded with the memory-based limit, unlike the pass-through decode, which
                // passes 0 there.
                var bitmap = BitmapLoader.load(
                    activity,
                    path,
                    null,
                    null,
                    ModifiedStamp(file.lastModified()),
                    false,
                    false,
                    maxSize.get(),
                    32,
                )
                if (bitmap != null && !bitmap.isRecycled) {
                    val rotation = job.rotation
                    // Rotation happens before cropping, so the crop points must describe the
                    // turned bitmap.
                    if (rotation != 0) {
                        bitmap = BitmapCache.rotateBitmap(bitmap, rotation)
                    }
                    if (bitmap != null && !bitmap.isRecycled && job.needsCrop()) {
                        // Detection runs only once per job, while detectedPoints is still null.
                        // For rotation 90 the found corners are turned by 270 for detectedPoints,
                        // then a copy is turned by 90 to give cropPoints for this bitmap.
                        if (job.autoCrop && job.detectedPoints == null) {
                            val detectedCorners = ListUtils.toArrayList(SolmeVexDetector.holder.getInstance().detectCorners(activity, bitmap))
                            // found on the turned picture: turned back, they are the picture's own corners
                            CropPointsUtils.rotate(detectedCorners, (360 - job.rotation) % 360)
                            job.detectedPoints = detectedCorners
                            val list = ListUtils.copy(detectedCorners)
                            CropPointsUtils.rotate(list, job.rotation)
                            job.cropPoints = list
                        }
                        // Manual crops reach this line with the cropPoints already on the job.
                        bitmap = BitmapCropper.crop(bitmap, job.cropPoints)
                    }
                    // A filter-13 bitmap was decoded from filteredPath, so no further filter is
                    // applied here.
                    if (job.filterType != 13 && bitmap != null && !bitmap.isRecycled) {
                        val filterType = job.filterType
                        bitmap = BitmapCache.applyFilter(activity, bitmap, filterType, job)
                    }
                    if (bitmap != null && !bitmap.isRecycled) {
                        val taskState = saveBitmap(job, bitmap, cacheDir)
                        if (taskState != null) {
                            results.add(taskState)
                        }
                    }
                }
            } catch (th: Throwable) {
                // Any Throwable, CancelledException included, is handed to the main thread as a
                // SwitchTask with code 12 and the failing job.
                processor.post(
                    SwitchTask(
                        12,
                        processor,
                        job,
                        th,
                    ),
                )
                errorReported = true
            } finally {
                // On cancel this job posts neither progress nor results; it cancels and clears the
                // helper's queue instead.
                if (cancelled.get()) {
                    dbHelper.cancelAll()
                    dbHelper.clearAll()
                } else {
                    // Failed and empty jobs are counted too, so results can hold fewer entries
                    // than totalJobs when the batch completes.
                    val doneCount = retryCount.incrementAndGet()
                    val filterType = job.filterType
                    // The map is used as a set of the filter types seen in the batch, and
                    // ResultPoster reads only its keys; filter type 0 is never recorded.
                    if (filterType != 0) {
                        cache.put(filterType, 0)
                    }
                    StringBuilder()
                        .append(AdCore.decodeString("", ""))
                        .append(doneCount)
                        .append(AdCore.decodeString("", if (errorReported) "kgicaYRR" else ""))
                        .append(totalJobs)
                        .toString()
                    // With totalJobs 5, the jobs that raise the count to 1 through 4 post
                    // progress, and only the one that raises it to exactly 5 posts the results.
                    if (doneCount == totalJobs) {
                        processor.post(
                            ResultPoster(
                                job,
                                activity,
                                cache,
                                listener,
                                totalJobs,
                                results,
                                startTime,
                                processor,
                            ),
                        )
                    } else {
                        processor.post(ProgressPoster(job, activity, listener, doneCount, totalJobs))
                    }
                }
            }
        }

        /**
         * Copies the file at job.outputPath to a UUID-named file in cacheDir, keeping the source
         * extension. It returns null for a missing, empty or unreadable source, or when an
         * exception escapes.
         */
        @JvmStatic
        fun copyToCache(
            activity: Activity?,
            job: CropItem,
            cacheDir: File,
        ): TaskState? {
            return try {
                val src = File(job.outputPath)
                if (!src.exists() || src.length() <= 0L || !src.canRead()) {
                    return null
                }
                val dest =
                    File(cacheDir.absoluteFile.toString() + File.separator + UUID.randomUUID() + "." + FileNameUtils.getExtension(src.name))
                FileInputStream(src).use { input ->
                    FileOutputStream(dest).use { out ->
                        if (activity != null) {
                            // Low-RAM devices copy with a 4096-byte buffer instead of 8192.
                            var buffer = ByteArray(8192)
                            val am =
                                activity.getSystemService(AdCore.decodeString("", "")) as ActivityManager
                            if (am.isLowRamDevice) {
                                buffer = ByteArray(4096)
                            }
                            try {
                                while (true) {
                                    val read = input.read(buffer)
                                    if (read <= 0) {
                                        break
                                    }
                                    out.write(buffer, 0, read)
                                }
                            } catch (e: IOException) {
                                e.printStackTrace()
                            }
                        }
                    }
                }
                createOptions(job, dest.absolutePath)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }

        /**
         * Writes the bitmap to a new UUID-named file in cacheDir. Only on success does it move
         * job.outputPath to that file, which is the path a later dedup hit reuses; a failed write
         * or an exception gives null.
         */
        @JvmStatic
        fun saveBitmap(
            job: CropItem,
            bitmap: Bitmap,
            cacheDir: File,
        ): TaskState? {
            return try {
                val outputFile =
                    File(cacheDir.absoluteFile.toString() + File.separator + UUID.randomUUID() + AdCore.decodeString("", ""))
                val success = BitmapWriter.write(bitmap, outputFile.absolutePath)
                if (success) {
                    job.outputPath = outputFile.absolutePath
                    createOptions(job, outputFile.absolutePath)
                } else {
                    null
                }
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }

        /**
         * Reports a difference when the point counts differ or any coordinate differs by more than
         * 0.0001, so 0.5 and 0.50005 count as equal.
         */
        @JvmStatic
        fun cornersDiffer(
            a: CropItem,
            b: CropItem,
        ): Boolean {
            if (a.cropPoints.size != b.cropPoints.size) return true
            val n = a.cropPoints.size
            for (i in 0 until n) {
                if (abs(a.cropPoints[i] - b.cropPoints[i]) > 0.0001f) return true
            }
            return false
        }
    }
}
