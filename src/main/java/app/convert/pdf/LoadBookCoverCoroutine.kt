/*
 * Shows a converted book's thumbnail on the success screen. After logging the conversion type and
 * the two requested sizes, it loads the thumbnail file with Glide into the preview image, scaled
 * and center-cropped.
 */
package app.convert.pdf

import all.documentreader.filereader.office.viewer.convert.PdfConvertSuccessActivity
import android.graphics.drawable.Drawable
import android.text.TextUtils
import kotlin.jvm.internal.Ref
import logging.Logger2
import io.cache.FileEntry
import util.AppHelper
import java.io.File

class LoadBookCoverCoroutine (val activity: PdfConvertSuccessActivity, val title: Ref.IntRef, val path: Ref.IntRef, val book: FileEntry) {
    fun run() {
        val str4 = AppHelper.decodeString("", "")
        Logger2.log(str4 + activity.conversionType + AppHelper.decodeString("", "") + title.element + AppHelper.decodeString("", "") + path.element)
        // TextUtils.isEmpty is true for null as well as an empty path, so both stop here; a
        // missing file or preview image stops below.
        if (TextUtils.isEmpty(book.thumbnailPath)) return
        var thumbFile = File(book.thumbnailPath)
        if (thumbFile.exists()) {
            val imageView = activity.previewImage ?: return
            run {
                // override takes width then height, so title.element is the target width and
                // path.element the height.
                com.bumptech.glide.Glide.with(activity)
                    .`as`(Drawable::class.java)
                    .load(thumbFile)
                    .apply(com.bumptech.glide.request.RequestOptions().override(title.element, path.element).centerCrop())
                    .into(imageView)
            }
        }
    }
}
