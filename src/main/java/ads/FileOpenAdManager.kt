package ads

import android.app.Activity
import android.content.Context
import listener.AdListener

/**
 * The full-screen ad shown when a file sent by another app opens. No ad network is reached on
 * this build: none is ever loaded, so [canShow] answers false and a [show] only tells the
 * listeners that it failed. [InnerOpenAdManager] is the same slot for files opened inside the app.
 */
open class FileOpenAdManager protected constructor() {
    private val listeners = LinkedHashSet<AdListener>()

    fun canShow(activity: Activity): Boolean = false
    fun addListener(listener: AdListener?) { if (listener != null) listeners.add(listener) }
    fun removeListener(listener: AdListener?) { listeners.remove(listener) }
    fun show(activity: Activity) { listeners.toList().forEach { it.onLoadFailed(BannerAdManager.NO_FILL) } }

    companion object {
        private val sInstance by lazy { FileOpenAdManager() }
        @JvmStatic fun getInstance(context: Context): FileOpenAdManager = sInstance
    }
}
