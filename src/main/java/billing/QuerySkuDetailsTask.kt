/*
 * Runs on a connected billing client. It builds one product entry per id, all of the given type,
 * and sends a single details query. The result goes to the callback tagged with that type, or the
 * failure code and description go out through fail.
 */
package billing

import android.content.Context
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.QueryProductDetailsParams

/** Queries the details (prices, offers) of the given products of one type. */
class QuerySkuDetailsTask(
    private val connector: BillingConnector,
    private val productIds: List<String>,
    private val productType: String,
    private val context: Context,
    private val callback: ProductDetailsCallback
) : BillingConnector.Task() {

    /** The answer to a product query. */
    interface ProductDetailsCallback {
        fun onProductDetails(productType: String, details: List<ProductDetails>)

        fun onProductDetailsFailed(code: Int, message: String)
    }

    override fun run(client: BillingClient) {
        val products = productIds.map {
            QueryProductDetailsParams.Product.newBuilder().setProductId(it).setProductType(productType).build()
        }
        val params = QueryProductDetailsParams.newBuilder().setProductList(products).build()
        client.queryProductDetailsAsync(params) { result, details ->
            if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                // The type is passed back so one callback can tell subscription results from
                // one-time ones.
                callback.onProductDetails(productType, details)
            } else {
                fail(result.responseCode, BillingConnector.describe(result))
            }
        }
    }

    /**
     * BillingConnector also calls this when the connection can't be set up.
     */
    override fun fail(code: Int, message: String) {
        callback.onProductDetailsFailed(code, message)
    }
}
