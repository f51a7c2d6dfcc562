package app.widget

import com.bumptech.glide.request.RequestOptions

/** Makes, on first use, the Glide options of a picture list; [kind] names the list (6: the chosen photos' thumbnails). */
class OptionsFactory(val kind: Int) : () -> RequestOptions {
    override fun invoke(): RequestOptions = RequestOptions().centerCrop()
}
