package pdf.convert


/** Hears a PDF conversion's steps, on the main thread. */
interface ConvertListener {
    fun onPageLimitExceeded()
    fun onFileInvalid()
    /** Another conversion runs; [count] seconds waited. */
    fun onWaiting(count: Int)
    fun onConvertStart()
    fun onProgress(progress: Int)
    fun onNetworkError()
    fun onModelLoadFailed()
    fun onConvertError()
    /** The converted file could not be saved: [result] the saved path (empty) and its code. */
    fun onSaveFailed(result: Pair<String, Int>)
    fun onConvertComplete()
    fun onConvertSuccess(result: Pair<String, Int>, converted: ConvertResult.Success)
    fun onConvertFailed()
}
