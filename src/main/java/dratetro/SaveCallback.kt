package dratetro

/** Told where a saved file ended up, or why it could not be saved. */
interface SaveCallback {
    fun onResult(resultFilePath: String?)
    fun onError(e: Exception)
}
