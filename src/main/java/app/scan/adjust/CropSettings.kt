package app.scan.adjust

import android.content.Context
import prefs.KeyValueStore

/** A fixed crop mode over the user's choice: 1 always crops to the found corners, 2 never, 0 follows the user. */
object CropSettings {
    const val KEY_MODE = "scan_crop_mode_override"

    @JvmStatic
    fun getMode(context: Context): Int = KeyValueStore.get(context).getInt(0, KEY_MODE)
}
