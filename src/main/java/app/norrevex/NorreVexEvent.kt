package app.norrevex

/** The states of the conversion module's download, as the tools sheet follows them. */
sealed class NorreVexEvent {
    class Progress(val progress: Int) : NorreVexEvent()
    object Ready : NorreVexEvent()
    /** [error]'s code: -10 not enough storage, -6 no network, others a failed download. */
    class Failure(val error: Error, val retry: Boolean) : NorreVexEvent()

    class Error(val code: Int)
}
