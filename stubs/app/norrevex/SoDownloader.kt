package app.norrevex

import android.content.Context

/**
 * Stand-in for the download of the maker's PDF-to-Word native module, which can't be had here.
 * Every download ends at once in a failure that offers no retry, so the tools sheet unlocks its
 * item and the app goes on without the module.
 */
object SoDownloader {
    const val MODULE_UNAVAILABLE = -2

    val instance: SoDownloader get() = this

    fun download(context: Context, moduleName: String, userRequested: Boolean) {
        NorreVexProvider.events.tryEmit(NorreVexEvent.Failure(NorreVexEvent.Error(MODULE_UNAVAILABLE), false))
    }
}
