package loading

/** Which folder scan is running ([activeTask], cleared when its result is in). */
class LoadState {
    @JvmField @Volatile var activeTask: LoadTask? = null

    companion object {
        /** The repository that takes the scans' results; null while nothing listens. */
        @JvmField @Volatile var repository: Any? = null
    }
}
