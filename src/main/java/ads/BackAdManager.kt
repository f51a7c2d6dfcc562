package ads

import android.app.Activity
import android.content.Context

/**
 * The full-screen ad shown when the reader leaves a viewer. No ad network is reached on this
 * build: none is ever loaded, so [canShow] answers false and [show] does nothing.
 */
class BackAdManager private constructor() {
    fun canShow(activity: Activity): Boolean = false
    fun show(activity: Activity) {}

    companion object {
        private val sInstance by lazy { BackAdManager() }
        @JvmStatic fun getInstance(context: Context): BackAdManager = sInstance
    }
}
