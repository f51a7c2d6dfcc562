/*
 * Builds task and request objects from a CropItem. createOptions copies the crop's fields into a
 * TaskState, including its position in BitmapCache.pictures. createAiFilterResult derives a short
 * file name and picks an output directory, caching the external and internal files directories in
 * AppUtils. It then returns a request pairing the source path with a JPEG output path.
 */
package app.storage2

import ai.filter.task.AiFilterRequestData
import ai.filter.task.PictureData
import android.content.Context
import app.scan.adjust.BitmapCache
import app.scan.adjust.CropItem
import app.util2.AppUtils
import io.cache.TaskState
import timing.Logger2
import java.io.File

fun createOptions(cropItem: CropItem, optPath: String): TaskState{
    val cropEntity = TaskState()
    cropEntity.startTime = cropItem.id
    cropEntity.tag = cropItem.path
    cropEntity.remainingMillis = cropItem.remainingMillis
    cropEntity.setSelected(cropItem.isSelected)
    // indexOf gives -1 when the item is not in BitmapCache.pictures.
    cropEntity.index = BitmapCache.pictures.indexOf(cropItem)
    cropEntity.label = optPath
    cropEntity.handler = cropItem
    return cropEntity
}

/**
 * Returns the last path segment, for example "a/b/c.jpg" gives "c.jpg". A string without a
 * separator gives "".
 */
internal fun String.firstPathSegment(): String {
    return if (this.contains(File.separator, false)) {
        this.split(File.separator).lastOrNull() ?: ""
    } else ""
}

fun createAiFilterResult(context: Context,builtImage: CropItem): AiFilterRequestData {
    val fName = try {
        // Names longer than 20 characters are cut to their first 20.
        File(builtImage.path).nameWithoutExtension.run { if (length > 20) take(20) else this }
    }catch (e:Exception){
        // fall back to a strictly increasing timestamp
        var currentTimeMillis = System.currentTimeMillis()
        // This keeps fallback names unique even within one millisecond: if the last value was 1000
        // and now is also 1000, the name becomes 1001.
        if (currentTimeMillis > Logger2.lastTimestamp) {
            Logger2.lastTimestamp = currentTimeMillis
        } else {
            currentTimeMillis = Logger2.lastTimestamp + 1
            Logger2.lastTimestamp = currentTimeMillis
        }
        currentTimeMillis.toString()
    }
    val header = builtImage.id.toString()
    // prefer external files dir, else internal files dir
    val dir: File = run {
        try {
            // The external directory is looked up once and reused. If the platform returns null,
            // the internal files directory is used instead.
            if (AppUtils.externalFilesDir == null) {
                AppUtils.externalFilesDir = context.getExternalFilesDir(null)
            }
            val externalDir = AppUtils.externalFilesDir
            if (externalDir == null) {
                if (AppUtils.filesDir == null) {
                    AppUtils.filesDir = context.filesDir
                }
                return@run AppUtils.filesDir ?: context.filesDir
            }
            // If mkdirs fails and the directory still does not exist, control falls through to the
            // internal files directory below.
            if (!externalDir.exists()) {
                AppUtils.externalFilesDir!!.mkdirs()
            }
            if (AppUtils.externalFilesDir!!.exists()) {
                return@run AppUtils.externalFilesDir!!
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        if (AppUtils.filesDir == null) {
            AppUtils.filesDir = context.filesDir
        }
        AppUtils.filesDir ?: context.filesDir
    }
    // For example, photo.jpg with id 42 gives <dir>/ai_filter_result/photo_42_ai_filter.jpg. The
    // ai_filter_result folder is not created here.
    val outPath =  "${dir.absolutePath}/ai_filter_result/${fName}_${header}_ai_filter.jpg"
    return AiFilterRequestData(builtImage.id.toString(),
        PictureData(builtImage.path),outPath)
}
