package app.scan.adjust

import android.content.Context
import app.ui4.PreferenceCache
import prefs.KeyValueStore

/** Stores the crop options picked in the scan adjust dialog. */
object AdjustHelper {
    /** Sets the fixed crop mode ([CropSettings]): 0 lets the user's choice apply. */
    @JvmStatic
    fun saveStep(mode: Int, context: Context) {
        KeyValueStore.get(context).putInt(CropSettings.KEY_MODE, mode)
    }

    /** Stores the user's crop choice: 1 crops to the found corners, 2 keeps the whole picture. */
    @JvmStatic
    fun saveChoice(choice: Int, context: Context) {
        val prefs = PreferenceCache.getInstance(context)
        prefs.cropMode = choice
        KeyValueStore.get(prefs.context).putInt(PreferenceCache.KEY_CROP_MODE, choice)
    }
}
