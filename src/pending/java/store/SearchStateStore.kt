package store

import android.app.Activity
import app.core2.AppHelper
import java.util.WeakHashMap

/**
 * Keeps a PDF screen's search position (page, match index, match count, joined by the app's
 * separator) while its pages change. [sync] with a state stores it and hands it back split; with
 * null it hands back the stored state once and forgets it.
 */
object SearchStateStore {
    private val states = WeakHashMap<Activity, String>()

    @JvmStatic
    fun sync(activity: Activity, state: String?): Array<String>? {
        val value = if (state == null) states.remove(activity) else state.also { states[activity] = it }
        if (value.isNullOrEmpty()) return null
        val separator = AppHelper.decodeString("", "")
        return if (separator.isEmpty()) arrayOf(value) else value.split(separator).toTypedArray()
    }
}
