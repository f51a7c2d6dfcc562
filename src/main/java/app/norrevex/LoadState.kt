package app.norrevex

/** Where the conversion module's native library stands. */
sealed class LoadState {
    object Idle : LoadState()
    object Loading : LoadState()
    object Completed : LoadState()
}

/** Why unpacking the conversion module failed. */
enum class FailureReason { MainThread, Unzipping, NotFound, NoSpace, Unknown, Aborted, PythonZipNotFound }
