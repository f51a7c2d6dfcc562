package app.imaging

import android.graphics.Bitmap
import android.graphics.Matrix
import android.media.ExifInterface

/** Turns photos upright for the feedback screens' thumbnails. */
object BitmapUtils {

    /** The clockwise turn (0, 90, 180 or 270) that the photo's EXIF orientation asks for; 0 when it can't be read. */
    @JvmStatic
    fun getRotation(path: String): Int = try {
        when (ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            ExifInterface.ORIENTATION_ROTATE_90 -> 90
            ExifInterface.ORIENTATION_ROTATE_180 -> 180
            ExifInterface.ORIENTATION_ROTATE_270 -> 270
            else -> 0
        }
    } catch (e: Exception) {
        0
    }

    /** A copy of [bitmap] turned clockwise by [degrees]. */
    @JvmStatic
    fun rotate(bitmap: Bitmap, degrees: Int): Bitmap {
        val matrix = Matrix().apply { postRotate(degrees.toFloat()) }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }
}
