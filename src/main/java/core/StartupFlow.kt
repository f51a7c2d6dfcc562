package core

/** Marks the launch flow as going on once the language page's full-screen ad is done or skipped. */
object StartupFlow {
    @JvmStatic
    fun proceed() {
        AppSession.inLaunchFlow = true
    }
}
