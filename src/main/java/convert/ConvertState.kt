package convert

/** Where a running conversion of the open document stands, as the PDF screen shows it. */
sealed class ConvertState {
    /** [progress] percent done. */
    class Progress(val progress: Int) : ConvertState()

    object Success : ConvertState()

    /** The conversion failed with [error]; [shouldNotify]: the user is told. */
    class Failed(val error: ConvertError, val shouldNotify: Boolean) : ConvertState()

    /** A failure: -10 the document can't be converted, -6 no room left, other codes anything else. */
    class ConvertError(val code: Int, val message: String?)
}
