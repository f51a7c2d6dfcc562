/*
 * Glide listener that sets the same drawable as the overlay container background whether the load
 * succeeds or fails. Both callbacks return false, so Glide still passes the result or error on to
 * its target as usual.
 */
package all.documentreader.filereader.office.viewer.scan

import com.bumptech.glide.request.RequestListener
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.bumptech.glide.load.engine.GlideException

class DrawableLoadCallback(private val activity: TakePhotoActivity) : RequestListener<Drawable> {
    override fun onResourceReady(resource: Drawable, model: Any, target: com.bumptech.glide.request.target.Target<Drawable>?, dataSource: com.bumptech.glide.load.DataSource, isFirstResource: Boolean): Boolean {
        activity.overlayContainer?.background = ContextCompat.getDrawable(activity, 2131166744)
        return false
    }

    override fun onLoadFailed(exception: GlideException?, model: Any?, target: com.bumptech.glide.request.target.Target<Drawable>, isFirstResource: Boolean): Boolean {
        activity.overlayContainer?.background = ContextCompat.getDrawable(activity, 2131166744)
        return false
    }
}
