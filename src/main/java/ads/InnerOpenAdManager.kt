package ads

import android.app.Activity
import android.content.Context
import listener.AdListener

/**
 * The full-screen ad shown when a file opens from inside the app. No ad network is reached on
 * this build: none is ever loaded, so [canShow] answers false and a [show] only tells the
 * listeners that it failed.
 */
class InnerOpenAdManager private constructor() {
    private val listeners = LinkedHashSet<AdListener>()

    fun canShow(activity: Activity): Boolean = false
    fun addListener(listener: AdListener?) { if (listener != null) listeners.add(listener) }
    fun removeListener(listener: AdListener?) { listeners.remove(listener) }
    fun show(activity: Activity) { listeners.toList().forEach { it.onLoadFailed(BannerAdManager.NO_FILL) } }

    companion object {
        private val sInstance by lazy { InnerOpenAdManager() }
        @JvmStatic fun getInstance(context: Context): InnerOpenAdManager = sInstance
    }
}
