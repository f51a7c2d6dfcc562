/*
 * Extends the banner base so a placeholder loading view fills the container while a banner loads.
 * show adds the view along with a listener that removes it when the ad's visibility changes or the
 * ad fails, and destroy also removes it. Subclasses supply the placement name and may supply the
 * view, or return null for none.
 */
package app.ads2

import all.documentreader.filereader.office.viewer.ad.loading.AdLoadingView
import android.app.Activity
import android.view.ViewGroup
import app.ads.AdListener
import ads.BaseBannerAd

/**
 * The banners' base: a banner placement that puts its loading view in the container
 * while its ad loads; the loading view goes when the ad shows or fails.
 */
abstract class AdLoadingPanel : BaseBannerAd() {

    abstract fun getPlacementName(): String

    open fun createAdLoadingView(activity: Activity): AdLoadingView? = null

    override val name: String get() = getPlacementName()

    private var loadingView: AdLoadingView? = null

    private val loadingRemover = object : AdListener {
        override fun onAdVisibilityChanged(isVisible: Boolean) = removeLoadingView()
        override fun onAdError(error: String?) = removeLoadingView()
    }

    override fun show(activity: Activity, adLayout: ViewGroup) {
        // A loading view is added only when an ad should show, is not ready yet, and no earlier
        // loading view is still attached, so repeated calls don't stack them.
        if (shouldShowAd(activity) && !isReady(activity) && loadingView?.parent == null) {
            createAdLoadingView(activity)?.let {
                loadingView = it
                adLayout.addView(it)
                addListener(loadingRemover)
            }
        }
        super.show(activity, adLayout)
    }

    fun showBanner(activity: Activity, container: ViewGroup, listener: AdListener?) {
        addListener(listener)
        show(activity, container)
    }

    fun removeBannerListener(listener: AdListener?) = removeListener(listener)

    override fun destroy(activity: Activity) {
        removeLoadingView()
        super.destroy(activity)
    }

    /**
     * Stops the animation before detaching, then clears the field so the next show can add a fresh
     * view.
     */
    private fun removeLoadingView() {
        loadingView?.let {
            it.stopAnimation()
            (it.parent as? ViewGroup)?.removeView(it)
        }
        loadingView = null
    }
}
