package m

/** The PDF screen's task confirmation: its listener hears the confirm and the cancel button. */
class ConfirmDialog private constructor() {
    interface Listener {
        fun onConfirm()

        fun cancel()
    }
}
