package iap

import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.pages.IapTsActivity
import all.documentreader.filereader.office.viewer.view.LoopLightView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.billing.BillingManager
import app.core2.AppHelper
import widgets.ConsumeClickListener

/**
 * The subscription paywall's retention offer: an overlay over the page ([showFrom] names what
 * opened it) that offers the plan once more at the retention price; it shows once per page.
 */
open class RetainDialog(val activity: IapTsActivity) {
    var isShowing = false
    var showFrom: String? = null
    var overlayView: View? = null
    var closeIv: View? = null

    open val layoutId: Int
        get() = R.layout.layout_paywall_retain

    /** The retention product that the offer sells. */
    open val productId: String
        get() = AppHelper.decodeString("", "")

    fun currentPrice(): String =
        BillingManager.getInstance(activity).getProductString(productId, AppHelper.decodeString("", "")).orEmpty()

    fun show(from: String) {
        if (activity.isDestroyed || activity.isFinishing || isShowing) return
        activity.isRetained = true
        restore(from)
    }

    /** Shows the overlay again (also after the page was rebuilt with the offer open). */
    fun restore(from: String) {
        val content = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
        showFrom = from
        val overlay = LayoutInflater.from(activity).inflate(layoutId, content, false)
        overlay.setBackgroundResource(R.color.paywall_retain_background)
        overlay.setOnClickListener(ConsumeClickListener(2))
        content.addView(overlay)
        overlayView = overlay
        closeIv = overlay.findViewById<View>(R.id.retain_close)?.apply { setOnClickListener { dismiss() } }
        overlay.findViewById<LoopLightView>(R.id.retain_light)?.apply {
            startAnimation()
            setOnClickListener { BillingManager.getInstance(activity).purchase(activity, productId, productId, null) }
        }
        isShowing = true
    }

    fun dismiss() {
        overlayView?.let { (it.parent as? ViewGroup)?.removeView(it) }
        overlayView = null
        closeIv = null
        isShowing = false
    }
}
