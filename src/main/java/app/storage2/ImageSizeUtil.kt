/*
 * Returns an image's displayed width and height without decoding its pixels. It reads the bounds,
 * then an EXIF orientation, and swaps the sides for quarter turns. A missing file or any thrown
 * error gives 512 by 512.
 */
package app.storage2

import android.graphics.BitmapFactory
import android.util.Size
import app.core2.AppHelper
import android.media.ExifInterface
import java.io.File

object ImageSizeUtil {

    fun getImageSize(path: String): Size {

        return try {

            if (File(path).exists()) {

                val options = BitmapFactory.Options()

                // Bounds-only decoding fills outWidth and outHeight but returns no bitmap; a file
                // that fails to decode leaves both at -1.
                options.inJustDecodeBounds = true

                BitmapFactory.decodeFile(path, options)

                options.inJustDecodeBounds = false



                val orientation = ExifInterface(path).getAttributeInt(AppHelper.decodeString("", ""), 0)

                // EXIF orientation values mapped to rotation degrees
                val rotationDegrees = when (orientation) {

                    6,

                    5,

                    7 -> 90



                    8 -> 270



                    3 -> 180



                    else -> 0

                }



                val originalSize = Size(options.outWidth, options.outHeight)

                // For example, a 4000x3000 photo with orientation 6 maps to 90 degrees and comes
                // back as 3000x4000.
                if (rotationDegrees == 0 || rotationDegrees == 180) originalSize else Size(

                    originalSize.height, originalSize.width

                )

            } else {

                Size(512, 512)

            }

        } catch (e: Throwable) {

            e.printStackTrace()

            Size(512, 512)

        }

    }

}
