package lifecycle

/** Told when the whole app comes to the foreground or goes to the background. */
abstract class AppStateListener {
    open fun onForeground() {}
    open fun onBackground() {}
}
