package app.click

/** The picture-source choice of the feedback screens: take a photo with the camera. */
interface PhotoSourceCallback {
    fun onToolClick()
}
