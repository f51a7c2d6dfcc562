package app.payment

import app.tasks2.MixedTaskHolder
import billing.BillingConnector
import com.android.billingclient.api.BillingClient

/** Makes the listener the one told of purchase updates (a purchase that finishes while the app restores). */
class SetListenerTask(
    private val connector: BillingConnector,
    private val listener: MixedTaskHolder
) : BillingConnector.Task() {

    override fun run(client: BillingClient) {
        connector.listener = listener
    }

    override fun fail(code: Int, message: String) {
        listener.onPurchaseFailed(message)
    }
}
