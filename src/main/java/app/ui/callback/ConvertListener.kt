package app.ui.callback

/**
 * Told where a converted file was saved, or why saving failed (MediaFileSaver.copyFileToMediaStore).
 */
interface ConvertListener {
    fun onFileReady(path: String?)
    fun onError(e: Exception)
}
