package iap

import android.app.Activity
import app.billing.StartLoadingAnimHelper

/**
 * The subscription paywall's opening step for trial offers ([discountOffer]: the discounted one):
 * while it shows, the page can't be left; [onEnd] runs when it is over.
 */
class IntroLayer(activity: Activity) {
    private val loading = StartLoadingAnimHelper(activity)

    val isShowing: Boolean
        get() = loading.isActive

    fun show(discountOffer: Boolean, onEnd: () -> Unit) = loading.start { onEnd() }
}
