/*
 * Chooses a pair of memory-dependent values from the device's currently available RAM, and decodes
 * an image path into a bitmap through Glide, capped at 4320 px on the longer side. Both are plain
 * static helpers with no shared state.
 */
package app.storage2

import app.core2.AppHelper
import all.documentreader.filereader.office.viewer.convert.ImgToPDFConvertActivity
import android.app.Activity
import android.app.ActivityManager
import android.app.ActivityManager.MemoryInfo
import android.graphics.Bitmap
import com.bumptech.glide.Glide

internal object BitmapLoader{
    @JvmStatic
    fun getSampleSizes(activity: Activity): IntArray {
        val px: Int
        var scale: Int
        StorageInfo.getInstance()
        val mi: MemoryInfo = MemoryInfo()
        (activity.getSystemService(AppHelper.decodeString("", "")) as ActivityManager).getMemoryInfo(mi)
        // available memory in MB, minus a safety margin
        val RAM: Int = (mi.availMem / 1024 / 1024).toInt() - 200
        // RAM is available megabytes minus 200. For example, 2700 MB available gives RAM 2500,
        // which yields px 3 and scale 4. Anything under 1000, including negative values on
        // low-memory devices, yields 1 and 1.
        if (RAM >= 1000) {
            if (RAM < 2000) {
                px = 2
                scale = 2
            } else if (RAM < 4000) {
                px = 3
                scale = 4
            } else {
                px = 4
                scale = 6
            }
        } else {
            px = 1
            scale = 1
        }
        // Callers read the result by position: index 0 is px and index 1 is scale.
        return intArrayOf(px, scale)
    }

    @JvmStatic
    fun String.decodeScaledBitmap(imgToPDFConvertActivity: ImgToPDFConvertActivity?): Bitmap? {
        try {
            val imageSize = ImageSizeUtil.getImageSize(this)
            val bitmapRatio = ((imageSize.width* 1f)/imageSize.height)
            // keep the longer side at most 4320px, preserving the aspect ratio
            var newBitmapHeight = 4320
            var newBitmapWidth = 4320
            // Worked cases: 6000x3000 has ratio 2, so the result is 4320x2160. 3000x6000 has ratio
            // 0.5, so it is 2160x4320. An image within both limits keeps its own size.
            if (imageSize.width > newBitmapWidth || imageSize.height > newBitmapHeight
            ) {
                if (imageSize.width > imageSize.height) {
                    newBitmapHeight = (newBitmapHeight / bitmapRatio).toInt()
                } else {
                    newBitmapWidth = (newBitmapHeight * bitmapRatio).toInt()
                }
            } else {
                newBitmapHeight = imageSize.height
                newBitmapWidth = imageSize.width
            }
            // get() blocks until Glide finishes, so the caller must not be on the main thread.
            val newBitmap = Glide.with(imgToPDFConvertActivity!!)
                .asBitmap()
                .load(this)
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                .submit(newBitmapWidth, newBitmapHeight)
                .get()
            return newBitmap
        }catch (e:Throwable){
            e.printStackTrace()
            AppHelper.decodeString("", "")
            e.message
            logging.Logger2.log(e.message ?: "")
        }
        return null
    }
}
