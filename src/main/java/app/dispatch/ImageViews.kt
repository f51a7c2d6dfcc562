/*
 * Sets an ImageView's tint through ImageViewCompat, which also works before API 21; a null list
 * clears the tint.
 */
package app.dispatch

import android.content.res.ColorStateList
import android.widget.ImageView
import androidx.core.widget.ImageViewCompat

/** Tints an image view's icon. */
object ImageViews {
    @JvmStatic
    fun setTint(view: ImageView, tint: ColorStateList?) {
        ImageViewCompat.setImageTintList(view, tint)
    }
}
