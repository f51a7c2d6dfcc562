package ni

/** The reader's last state and option, kept for the whole process. */
class ReaderSettings {
    var readerState: Int = 0
    var readerOption: Int = 0

    object Holder {
        @JvmField
        val INSTANCE = ReaderSettings()
    }
}
