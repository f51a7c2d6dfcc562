/*
 * Loads a picture from a file path or a content URI, downscaled to fit a 1024 by 1024 box, and
 * passes it to the detector's corner search on a background dispatcher. loadBitmap reads only the
 * image bounds and the EXIF orientation, swaps width and height for quarter turns, and lets Glide
 * decode the pixels at the size it computed, keyed by the last-modified time. Any failure while
 * loading or detecting yields the detector's default full-frame corners.
 */
package app.solmevex

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.ExifInterface
import android.net.Uri
import android.util.Size
import com.bumptech.glide.Glide
import exif.ExifReader
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.bumptech.glide.signature.ObjectKey

/**
 * Runs on Dispatchers.Default because loadBitmap waits on Glide's result and detectCorners runs
 * native inference, so neither should block the caller's thread.
 */
suspend fun detectCoroutine(
    detector: SolmeVexDetector,
    context: Context,
    srcFilePath: String,
    lastModifyTime: Long
) = withContext(Dispatchers.Default) {

   // The catch covers both loading and detection, so a missing file, a decode error or a Glide
   // failure all end in defaultCorners.
   return@withContext try {
        val sourceBitmap = loadBitmap(
            detector, context, srcFilePath, lastModifyTime
        )

        detector.detectCorners(context, sourceBitmap)
    }catch (t:Throwable) {
        SolmeVexDetector.defaultCorners
    }
}

/**
 * 加载位图
 *
 * 从指定路径或URI加载位图。
 * 会根据图片的EXIF方向信息计算目标尺寸，并在尺寸超过1024时按比例缩小。
 *
 * @param context 用于获取内容解析器
 * @param srcFilePath 图片路径或URI字符串
 * @param lastModifyTime 上次修改时间，用于缓存键生成
 * @return 加载后的Bitmap对象
 */
fun loadBitmap(
    detector: SolmeVexDetector, context: Context, srcFilePath: String, lastModifyTime: Long
): Bitmap {
    // Set inside the size block and read by the width/height swap after it; it stays 0 when an
    // exception comes before any assignment.
    var degree = 0
    // 获取原始图片尺寸
    val size = try {
        // A path with no existing file is treated as a content URI string.
        val file = File(srcFilePath)

        (if (!file.exists()) {
            // 从URI获取图片信息
            val inputStream = context.contentResolver?.openInputStream(Uri.parse(srcFilePath))
            // A null stream throws IllegalStateException, which the outer catch turns into the 512
            // by 512 fallback size.
            checkNotNull(inputStream)

            val bitmapOption = BitmapFactory.Options()
            // A bounds-only decode fills outWidth and outHeight without allocating pixels.
            bitmapOption.inJustDecodeBounds = true
            inputStream.use { BitmapFactory.decodeStream(it, null, bitmapOption) }
            bitmapOption.inJustDecodeBounds = false

            // 获取图片的EXIF信息，确定图片方向
            val orientation = checkNotNull(
                context.contentResolver?.openInputStream(Uri.parse(srcFilePath))
            ).use { exifStream ->
                val exifReader = ExifReader(exifStream)
                exifReader.getIntAttribute(0, "Orientation")
            }
            // TRANSPOSE and TRANSVERSE swap width and height just as a quarter turn does, so they
            // share the 90 case; only the swap below reads degree.
            when (orientation) {
                ExifInterface.ORIENTATION_TRANSPOSE,
                ExifInterface.ORIENTATION_ROTATE_90,
                ExifInterface.ORIENTATION_TRANSVERSE -> {
                    degree = 90
                }
                ExifInterface.ORIENTATION_ROTATE_180 -> {
                    degree = 180
                }
                ExifInterface.ORIENTATION_ROTATE_270 -> {
                    degree = 270
                }
                else -> {
                    degree = 0
                }
            }

            Size(bitmapOption.outWidth, bitmapOption.outHeight)
        } else {
            // 从文件路径获取图片信息
            val bitmapOption = BitmapFactory.Options()
            bitmapOption.inJustDecodeBounds = true
            BitmapFactory.decodeFile(srcFilePath, bitmapOption)
            bitmapOption.inJustDecodeBounds = false

            // 获取文件的EXIF信息，确定图片方向
            val exif = ExifReader(srcFilePath)
            // Same orientation mapping as the URI branch, read straight from the file path.
            val orientation = exif.getIntAttribute(0, "Orientation")
            when (orientation) {
                ExifInterface.ORIENTATION_TRANSPOSE,
                ExifInterface.ORIENTATION_ROTATE_90,
                ExifInterface.ORIENTATION_TRANSVERSE -> {
                    degree = 90
                }
                ExifInterface.ORIENTATION_ROTATE_180 -> {
                    degree = 180
                }
                ExifInterface.ORIENTATION_ROTATE_270 -> {
                    degree = 270
                }
                else -> {
                    degree = 0
                }
            }

            Size(bitmapOption.outWidth, bitmapOption.outHeight)
        }).let { size ->
            // 根据旋转角度调整尺寸（如果旋转90度或270度，需要交换宽高）
            if (degree == 0 || degree == 180) {
                size
            } else {
                Size(size.height, size.width)
            }
        }
    } catch (thr: Throwable) {
        // 如果获取尺寸失败，使用默认尺寸
        Size(512, 512)
    }

    // 计算缩放比例
    val ratio: Float = (1f * size.width) / size.height

    // 如果图片尺寸超过1024，按比例缩小
    val expectSize = Size(1024,1024).run {
        // Example: 3000x4000 gives ratio 0.75, so width 1024*0.75=768 and height 1024, i.e.
        // 768x1024; 4000x3000 gives 1024x768; 2000x2000 gives 1024x1024.
        if (size.width > width || size.height > height) {
            Size(
                if (size.width > size.height) {
                    width
                } else {
                    (width * ratio).toInt()
                }, if (size.width < size.height) {
                    height
                } else {
                    (height / ratio).toInt()
                }
            )
        } else {
            // Images already within 1024 on both sides keep their size and are not upscaled.
            size
        }
    }

    // 使用Glide加载图片并设置缓存签名和尺寸
    return Glide.with(context).asBitmap()
        .load(srcFilePath)
        .signature(ObjectKey(lastModifyTime))
        .submit(expectSize.width, expectSize.height).get()
}
