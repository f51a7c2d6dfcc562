package common

/** The id of the process that last opened the camera screen, to tell a restarted process. */
object ProcessInfo {
    @JvmStatic
    var pid = 0
}
