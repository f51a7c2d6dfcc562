package app.billing

import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.pages.AbstractPaywallActivity
import all.documentreader.filereader.office.viewer.view.LoopLightView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.airbnb.lottie.LottieAnimationView
import app.util.AppUtils
import app.util3.StatusBarUtils
import widgets.ConsumeClickListener

/**
 * The paywall's retention page: an overlay over the paywall's content that offers the plan once
 * more; its close button takes it away again.
 */
class RetainHelper(val activity: AbstractPaywallActivity) {
    var isShowing = false
    var shownSource: String? = null
    var rootView: ViewGroup? = null
    var overlayView: View? = null
    var lightView: LoopLightView? = null
    var retainButton: View? = null
    // Shown while a purchase from the page is under way, in place of the offer's content
    var loadingAnimationView: LottieAnimationView? = null
    var contentView: View? = null
    var loadingStartTime = 0L
    var variant: String = ""

    // Lets the light sweep over the offer again while the page shows
    val loopRunnable: Runnable = object : Runnable {
        override fun run() {
            if (!isShowing) return
            lightView?.startAnimation()
            activity.uiHandler.postDelayed(this, 3000L)
        }
    }

    fun currentVariant(): String = variant
    fun resolveVariantText(): String = currentVariant()

    // Shows the purchase under way: the loading animation in place of the offer
    val refreshTask = Runnable {
        contentView?.visibility = View.GONE
        loadingAnimationView?.visibility = View.VISIBLE
        loadingAnimationView?.playAnimation()
        loadingStartTime = System.currentTimeMillis()
    }

    /** The offer's purchase: once the owned products are known, the paywall's purchase flow runs for [productId]. */
    class SelectionListener(val activity: AbstractPaywallActivity, val productId: String, val helper: RetainHelper) :
        callbacks.PurchaseQueryListener by AbstractPaywallActivity.PurchaseResultListener(activity, productId, "")

    fun show(source: String) {
        if (activity.isDestroyed || activity.isFinishing || isShowing) return
        val content = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
        shownSource = source
        rootView = content
        val layoutId = if (AppUtils.isLargeScreen(activity)) R.layout.layout_paywall_retain_large else R.layout.layout_paywall_retain
        val overlay = LayoutInflater.from(activity).inflate(layoutId, content, false)
        overlayView = overlay
        overlay.setBackgroundResource(R.color.paywall_retain_background)
        StatusBarUtils.setStatusBarColorAndAppearance(activity, ContextCompat.getColor(activity, android.R.color.transparent), false)
        overlay.setOnClickListener(ConsumeClickListener(2))
        content.addView(overlay)
        bindViews()
        isShowing = true
        activity.overlayShown = true
        lightView?.startAnimation()
        activity.uiHandler.post(loopRunnable)
    }

    fun bindViews() {
        val overlay = overlayView ?: return
        lightView = overlay.findViewById(R.id.retain_light)
        retainButton = overlay.findViewById(R.id.retain_close)
        retainButton?.setOnClickListener { dismiss() }
    }

    fun dismiss() {
        activity.uiHandler.removeCallbacks(loopRunnable)
        overlayView?.let { rootView?.removeView(it) }
        overlayView = null
        isShowing = false
    }
}
