package ads

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import listener.AdListener

/**
 * The viewers' bottom banner. No ad network is reached on this build: a banner never loads, so
 * each request ends in the listeners' [AdListener.onLoadFailed] and the screen hides the slot.
 */
class BannerAdManager private constructor() {
    /** Whether the screen lets the banner show now (it hides it in landscape full screen). */
    class State { @JvmField var allowShow = true }

    @JvmField val state = State()
    private val listeners = LinkedHashSet<AdListener>()
    private var loaded = false

    fun addListener(listener: AdListener?) { if (listener != null) listeners.add(listener) }
    fun removeListener(listener: AdListener?) { listeners.remove(listener) }

    fun isLoaded(): Boolean = loaded

    /** Asks for a banner in [container]; with no fill the listeners hear of the failure. */
    fun showBanner(activity: Activity, container: ViewGroup) {
        if (!state.allowShow || activity.isFinishing) return
        container.visibility = View.GONE
        loaded = false
        listeners.toList().forEach { it.onLoadFailed(NO_FILL) }
    }

    fun hideBanner() { state.allowShow = false }
    fun pause() {}
    fun resume() {}
    fun destroy(activity: Activity) { loaded = false }

    companion object {
        const val NO_FILL = "no fill"
        private val sInstance by lazy { BannerAdManager() }
        @JvmStatic fun getInstance(context: Context): BannerAdManager = sInstance
        @JvmStatic fun get(context: Context): BannerAdManager = sInstance
    }
}
