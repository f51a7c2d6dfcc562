/*
 * As a BillingConnector.Task, run gets a ready BillingClient, builds the flow parameters from the
 * product list and the two ids, and launches the flow on the activity. A flow that fails to launch
 * and the connector's fail callback both end in listener.onPurchaseFailed.
 */
package app.payment

import android.app.Activity
import android.content.Context
import app.tasks2.MixedTaskHolder
import billing.BillingConnector
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams

/** Opens Play's purchase screen for the chosen product; a flow that can't start is reported as a failed purchase. */
class StartBillingTask(
    private val connector: BillingConnector,
    private val productDetailsParamsList: List<BillingFlowParams.ProductDetailsParams>,
    private val accountId: String,
    private val context: Context,
    private val profileId: String,
    private val activity: Activity,
    private val listener: MixedTaskHolder
) : BillingConnector.Task() {

    override fun run(client: BillingClient) {
        val params = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(productDetailsParamsList)
            .setObfuscatedAccountId(accountId)
            .setObfuscatedProfileId(profileId)
            .build()
        val result = client.launchBillingFlow(activity, params)
        // Only a failed launch is reported here; OK means the purchase screen opened, and the
        // user's later choice does not pass through this method.
        if (result.responseCode != BillingClient.BillingResponseCode.OK) {
            listener.onPurchaseFailed(BillingConnector.describe(result))
        }
    }

    override fun fail(code: Int, message: String) {
        listener.onPurchaseFailed(message)
    }
}
