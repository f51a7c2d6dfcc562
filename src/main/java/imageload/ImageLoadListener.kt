package imageload

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/** Glide's RequestListener in the two calls the preview lists make; each answers false, so Glide still sets the image. */
interface ImageLoadListener<T : Any> : RequestListener<T> {
    fun onResourceReady(resource: T)

    fun onLoadFailed(e: GlideException?)

    override fun onResourceReady(resource: T, model: Any, target: Target<T>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
        onResourceReady(resource)
        return false
    }

    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<T>, isFirstResource: Boolean): Boolean {
        onLoadFailed(e)
        return false
    }
}
