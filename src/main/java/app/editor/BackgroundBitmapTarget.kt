/*
 * Glide target that hands each loaded bitmap to a TemplateBackgroundView through
 * setBackgroundBitmap; onLoadCleared does nothing, so clearing the request leaves the view as the
 * target last set it.
 */
package app.editor

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.lib.templatelib.editor.TemplateBackgroundView
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class BackgroundBitmapTarget(private val view: TemplateBackgroundView) : CustomTarget<Bitmap>() {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        val bitmap = resource
        view.setBackgroundBitmap(bitmap)
    }

    override fun onLoadCleared(placeholder: Drawable?) {
    }
}
