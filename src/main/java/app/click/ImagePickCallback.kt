package app.click

/** The picture-source choice of the feedback screens: pick a picture from the gallery. */
interface ImagePickCallback {
    fun onPickImage()
}
