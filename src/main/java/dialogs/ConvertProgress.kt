package dialogs

/** A conversion's progress: its [Listener] is told when the user stops the conversion. */
class ConvertProgress private constructor() {
    interface Listener {
        fun onCancel()
    }
}
