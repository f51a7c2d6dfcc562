package callbacks

/** The answer to a query of the user's purchases: an error, or the owned products with their orders and tokens. */
interface PurchaseQueryListener {
    fun onQueryCompleted(responseCode: Int, debugMessage: String)

    fun onProductsFetched(skuList: ArrayList<String>, orderIds: ArrayList<String>, purchaseTokens: ArrayList<String>)
}
