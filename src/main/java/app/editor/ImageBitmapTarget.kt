/*
 * Glide target that passes each loaded bitmap to a TemplateImageView through setBitmap;
 * onLoadCleared does nothing, so clearing the request does not touch the view.
 */
package app.editor

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.lib.templatelib.editor.TemplateImageView
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class ImageBitmapTarget(private val imageView: TemplateImageView) : CustomTarget<Bitmap>() {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        val bitmap = resource
        imageView.setBitmap(bitmap)
    }

    override fun onLoadCleared(placeholder: Drawable?) {
    }
}
