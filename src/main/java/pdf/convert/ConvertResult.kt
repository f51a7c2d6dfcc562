package pdf.convert

/** How a PDF conversion through the converter library ended. */
sealed class ConvertResult {
    /** The converted file is at [path]. */
    class Success(val path: String) : ConvertResult()

    object Canceled : ConvertResult()

    /** The library failed: [reason] says why. */
    class Failed(val reason: String) : ConvertResult()
}
