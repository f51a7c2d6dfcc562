/*
 * Ties a paywall activity to the billing manager's purchase listeners. The lifecycle observer
 * added in the constructor registers the listener when the activity reaches onCreate, a successful
 * purchase then finishes the activity, and release unregisters it. The registered flag shared by
 * both ends makes release do nothing when the listener was never added or was already removed, so
 * it can be called more than once.
 */
package all.documentreader.filereader.office.viewer.produce.iap

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.billing.BillingManager
import base.BaseActivity
import callbacks.PurchaseListener

/**
 * Closes a paywall screen once a purchase made on it succeeds. It listens from the screen's
 * creation until [release].
 */
class IapHelper(private val activity: BaseActivity) {
    private var registered = false

    private val purchaseListener = object : PurchaseListener {
        override fun onPurchaseFailed(responseCode: Int, productId: String, message: String) {}

        override fun onPurchaseSuccess(productId: String) {
            // Skips finish when the screen is already closing or destroyed.
            if (!activity.isFinishing && !activity.isDestroyed) {
                activity.finish()
            }
        }
    }

    init {
        activity.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onCreate(owner: LifecycleOwner) {
                BillingManager.getInstance(activity).purchaseListeners.add(purchaseListener)
                registered = true
            }
        })
    }

    fun release() {
        if (registered) {
            BillingManager.getInstance(activity).purchaseListeners.remove(purchaseListener)
            registered = false
        }
    }
}
