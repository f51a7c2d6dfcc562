package session

/** What this run of the app has already seen of file opening, for the open logs. */
object OpenState {
    /** The app was installed in this run (no earlier open is stored). */
    @JvmField var isNewUser = false
    /** No file has been opened yet in this run. */
    @JvmField var isFirstOpen = true
    @JvmField var openRateLogged = false
}
