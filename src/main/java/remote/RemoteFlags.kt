package remote

import android.content.Context
import app.common.PrefsHelper
import app.core2.AppHelper

/**
 * Switches that the remote configuration hands down. No configuration server is reached here,
 * so each switch keeps its default (off) unless a value was stored under its key.
 */
class RemoteFlags private constructor(private val context: Context?) {

    fun isEventEnabled(): Boolean = read(KEY_EVENT_ENABLED)

    fun isFaqEventEnabled(): Boolean = read(KEY_FAQ_EVENT_ENABLED)

    private fun read(key: String): Boolean =
        context != null && PrefsHelper.getInstance(context).getBoolean(key, false)

    companion object {
        val KEY_EVENT_ENABLED: String = AppHelper.decodeString("", "")
        val KEY_FAQ_EVENT_ENABLED: String = AppHelper.decodeString("", "")
        val KEY_FULL_NATIVE: String = AppHelper.decodeString("", "")

        /** The language page's native ad fills the lower half (off unless stored). */
        @JvmStatic
        fun isFullNative(): Boolean = getInstance().read(KEY_FULL_NATIVE)

        @Volatile
        private var instance: RemoteFlags? = null

        @JvmStatic
        fun getInstance(): RemoteFlags = instance ?: synchronized(this) {
            instance ?: RemoteFlags(core.AppContextHolder.application).also { instance = it }
        }
    }
}
