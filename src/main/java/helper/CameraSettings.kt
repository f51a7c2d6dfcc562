/*
 * Reads and writes three on/off camera switches in the key-value store, each false until first
 * set; getInstance wraps the store in a new instance on every call, so instances share state only
 * through the store.
 */
package helper

import android.content.Context
import prefs.KeyValueStore

/** The camera screen's switches, kept between visits: grid lines, self-timer and level. */
class CameraSettings private constructor(private val store: KeyValueStore) {
    fun isGridEnabled(): Boolean = store.getBoolean(KEY_GRID, false)
    fun setGridEnabled(on: Boolean) = store.putBoolean(KEY_GRID, on)
    fun isTimerEnabled(): Boolean = store.getBoolean(KEY_TIMER, false)
    fun setTimerEnabled(on: Boolean) = store.putBoolean(KEY_TIMER, on)
    fun isLevelEnabled(): Boolean = store.getBoolean(KEY_LEVEL, false)
    fun setLevelEnabled(on: Boolean) = store.putBoolean(KEY_LEVEL, on)

    companion object {
        // These key names are what is saved, so renaming one loses the value already stored.
        const val KEY_GRID = "camera_grid"
        const val KEY_TIMER = "camera_timer"
        const val KEY_LEVEL = "camera_level"

        @JvmStatic
        fun getInstance(context: Context): CameraSettings = CameraSettings(KeyValueStore.get(context))
    }
}
