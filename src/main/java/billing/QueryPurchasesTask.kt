/*
 * Runs on a connected billing client. It queries subscriptions first, then one-time purchases, and
 * collects each owned product's id, order id and token into three parallel lists. The lists go to
 * the listener only after both queries succeed. A failing query ends the chain through fail with
 * billing's code and description.
 */
package billing

import android.content.Context
import callbacks.PurchaseQueryListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.QueryPurchasesParams

/** Queries the user's subscriptions and one-time purchases and hands on the owned products. */
class QueryPurchasesTask(
    private val connector: BillingConnector,
    private val context: Context,
    private val listener: PurchaseQueryListener
) : BillingConnector.Task() {

    override fun run(client: BillingClient) {
        val skuIds = ArrayList<String>()
        val orderIds = ArrayList<String>()
        val tokens = ArrayList<String>()
        // Nested so the in-app query starts only after the subscription query answers; both fill
        // the same lists.
        queryType(client, BillingClient.ProductType.SUBS, skuIds, orderIds, tokens) {
            queryType(client, BillingClient.ProductType.INAPP, skuIds, orderIds, tokens) {
                listener.onProductsFetched(skuIds, orderIds, tokens)
            }
        }
    }

    private fun queryType(
        client: BillingClient,
        type: String,
        skuIds: ArrayList<String>,
        orderIds: ArrayList<String>,
        tokens: ArrayList<String>,
        next: () -> Unit
    ) {
        val params = QueryPurchasesParams.newBuilder().setProductType(type).build()
        client.queryPurchasesAsync(params) { result, purchases ->
            if (result.responseCode != BillingClient.BillingResponseCode.OK) {
                fail(result.responseCode, BillingConnector.describe(result))
                return@queryPurchasesAsync
            }
            for (purchase in purchases) {
                // A purchase can hold several products; each gets its own entry repeating the
                // purchase's order id and token, so the three lists stay the same length.
                for (product in purchase.products) {
                    skuIds.add(product)
                    orderIds.add(purchase.orderId.orEmpty())
                    tokens.add(purchase.purchaseToken)
                }
            }
            next()
        }
    }

    override fun fail(code: Int, message: String) {
        listener.onQueryCompleted(code, message)
    }
}
