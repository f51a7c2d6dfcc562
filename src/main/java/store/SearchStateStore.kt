package store

import android.app.Activity
import app.core2.AppHelper
import java.util.WeakHashMap

/**
 * Keeps a PDF screen's search position (page, match index, match count, joined by the app's
 * separator) while its pages change. [sync] with a state stores it and hands it back split into numbers; with
 * null it hands back the stored state once and forgets it.
 */
object SearchStateStore {
    private val states = WeakHashMap<Activity, String>()

    @JvmStatic
    fun sync(activity: Activity, state: String?): LongArray? {
        val value = if (state == null) states.remove(activity) else state.also { states[activity] = it }
        if (value.isNullOrEmpty()) return null
        val separator = AppHelper.decodeString("", "")
        val parts = if (separator.isEmpty()) listOf(value) else value.split(separator)
        return LongArray(parts.size) { parts[it].toLongOrNull() ?: return null }
    }
}
