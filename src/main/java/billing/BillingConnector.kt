package billing

import android.content.Context
import codes.BillingCodes
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import app.tasks2.MixedTaskHolder
import app.core2.FileDao
import logging.Logger2

/**
 * The app's one connection to Play billing. Each task connects first when there is no connection;
 * when the connection can't be made the task fails with billing's answer. The outcome of a purchase
 * flow goes to [listener].
 */
class BillingConnector : PurchasesUpdatedListener {

    /** A step that needs a connected client. */
    abstract class Task {
        abstract fun run(client: BillingClient)

        abstract fun fail(code: Int, message: String)
    }

    /** The answer to a feature check. */
    interface FeatureCallback {
        fun onResult(supported: Boolean)

        fun onError(message: String)
    }

    private var client: BillingClient? = null

    /** Told how the running purchase flow ended. */
    @JvmField
    var listener: MixedTaskHolder? = null

    fun execute(context: Context, task: Task) {
        val ready = client
        if (ready != null && ready.isReady) {
            task.run(ready)
            return
        }
        val newClient = BillingClient.newBuilder(context).setListener(this).enablePendingPurchases().build()
        client = newClient
        newClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    task.run(newClient)
                } else {
                    client = null
                    task.fail(billingResult.responseCode, describe(billingResult))
                }
            }

            override fun onBillingServiceDisconnected() {
                client = null
            }
        })
    }

    /** Whether the store supports a feature (subscriptions, product details). */
    fun checkFeature(context: Context, feature: String, callback: FeatureCallback) {
        execute(context, object : Task() {
            override fun run(client: BillingClient) {
                callback.onResult(client.isFeatureSupported(feature).responseCode == BillingClient.BillingResponseCode.OK)
            }

            override fun fail(code: Int, message: String) {
                callback.onError(message)
            }
        })
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        val current = listener ?: return
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            (current.primary as? FileDao)?.onPurchased(purchases)
        } else {
            current.onPurchaseFailed(describe(billingResult))
        }
    }

    companion object {
        private val instance = BillingConnector()

        @JvmStatic
        fun getInstance(): BillingConnector = instance

        /** Logs the billing call that is about to start. */
        @JvmStatic
        fun prepare(context: Context, action: String) {
            Logger2.log("iap $action")
        }

        @JvmStatic
        fun describe(result: BillingResult): String =
            result.responseCode.toString() + " # " + BillingCodes.codeOf(result.responseCode) + " " + result.debugMessage
    }
}
