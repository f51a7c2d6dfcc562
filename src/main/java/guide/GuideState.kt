package guide

import android.content.Context
import prefs.KeyValueStore

/** Whether the onboarding pages are still to be shown, and the step reached in them. */
object GuideState {
    const val KEY_GUIDE_DONE = "guide_done"

    @JvmField var step = 0

    @JvmStatic
    fun shouldShow(context: Context): Boolean = !KeyValueStore.get(context).getBoolean(KEY_GUIDE_DONE, false)

    @JvmStatic
    fun markDone(context: Context) = KeyValueStore.get(context).putBoolean(KEY_GUIDE_DONE, true)
}
