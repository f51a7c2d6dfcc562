package plugin

import android.content.Context
import app.norrevex.NorreVexEvent
import app.norrevex.NorreVexProvider

/**
 * Fetches the conversion module (the maker's native library). Its download server can't be had
 * here: an install reports a failure that may be retried, and nothing stays downloading.
 */
object PluginInstaller {
    @Volatile
    private var downloading = false

    @JvmStatic
    fun isDownloading(): Boolean = downloading

    @JvmStatic
    fun install(context: Context, source: String, showProgress: Boolean) {
        downloading = false
        NorreVexProvider.events.tryEmit(NorreVexEvent.Failure(NorreVexEvent.Error(0), true))
    }
}
