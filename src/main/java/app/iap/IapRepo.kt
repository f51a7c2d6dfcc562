/*
 * Keeps the subscription and in-app product lists and the ids of purchased products, and mirrors
 * those ids as a JSON array in preferences under "iap_ps_ppil". queryPurchased and
 * queryProductDetails hand work to the shared BillingConnector while holding its lock. Purchase
 * results come back to the anonymous PurchaseQueryListener, which updates the cached ids and, at
 * most every five minutes, launches checkFreeTrail on the IO dispatcher. Results reach registered
 * listeners through coroutines on the main dispatcher, and the caller's own listener is then
 * called directly. Price and availability lookups search the subscription list first and then the
 * in-app list.
 */
package app.iap

import android.content.Context
import base.ImageViewWrapper
import billing.BillingConnector
import billing.QueryPurchasesTask
import billing.QuerySkuDetailsTask
import callbacks.DoneCallback
import callbacks.ProductInfoListener
import callbacks.PurchaseListener
import callbacks.PurchaseQueryListener
import callbacks.PurchasedInfoListener
import f6.AdDebugFlags
import codes.BillingCodes
import debug.sendDebugLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import logging.Logger2
import app.billing2.SubscriptionCatalog
import org.json.JSONArray
import app.common.PrefsHelper
import util.BillingListener
import java.util.ArrayList
import java.util.Collections

open class IapRepo(val context: Context) : ImageViewWrapper(1) {

    /**
     * The product lists are wrapped as synchronized lists, but purchasedProductIds and the
     * listener lists below are plain ArrayLists.
     */
    val subProductModelList = Collections.synchronizedList(ArrayList<SubscriptionCatalog>())
    val inAppProductModelList = Collections.synchronizedList(ArrayList<SubscriptionCatalog>())
    /**
     * The in-memory copy of the purchased ids. Every change made to it in this class is also
     * written to preferences or cleared there.
     */
    val purchasedProductIds = ArrayList<String>()
    val productInfoListeners = ArrayList<ProductInfoListener>()
    val purchasedInfoListeners = ArrayList<PurchasedInfoListener>()
    val purchaseListeners = ArrayList<PurchaseListener>()
    var queryCallback: DoneCallback? = null
    var initialized = false
    var subProductsLoaded = true
    var inAppProductsLoaded = true
    /**
     * Stays null until checkFreeTrail gets a non-null query result.
     */
    var trialPeriod: Boolean? = null
    var purchasesQueried = true
    var productInfoQueried = true
    /**
     * firstQueryLogged and errorLogged start true and are set false on first use, so each debug
     * log is sent at most once per instance.
     */
    var firstQueryLogged = true
    var errorLogged = true
    /**
     * Null means the stored check time has not been read yet. It is loaded lazily in
     * onProductsFetched.
     */
    var lastFreeTrialCheckTime: Long? = null

    /**
     * Restores purchased ids saved by savePurchasedProductIds, for example ["a","b"] becomes a
     * list holding a and b. An empty string skips parsing. If the JSON is malformed, the error is
     * logged and any ids added before the failure are kept.
     */
    init {
        val purchaseStorageStr = PrefsHelper.getInstance(context).getString("iap_ps_ppil")
        try {
            if (purchaseStorageStr.length > 0) {
                val jsonArray = JSONArray(purchaseStorageStr)
                val len = jsonArray.length()
                for (i in 0 until len) {
                    purchasedProductIds.add(jsonArray.getString(i))
                }
            }
        } catch (e: Throwable) {
            app.errors.AppHelper.logException("iari", e)
        }
        loadPurchasedProductIds(context)
    }

    open fun getStringValue(productId: String?): String? {
        throw NullPointerException()
    }

    open fun getLongValue(productId: String?): Long {
        throw NullPointerException()
    }

    /**
     * The contains check keeps duplicates out, so a listener added twice is still notified only
     * once per dispatch.
     */
    fun addProductInfoListener(listener: ProductInfoListener) {
        val productInfoListeners = this.productInfoListeners
        try {
            if (!productInfoListeners.contains(listener)) {
                productInfoListeners.add(listener)
            }
        } catch (e: Throwable) {
            app.errors.AppHelper.logException("", e)
        }
    }

    fun removeProductInfoListener(listener: ProductInfoListener) {
        try {
            this.productInfoListeners.remove(listener)
        } catch (e: Throwable) {
            app.errors.AppHelper.logException("", e)
        }
    }

    fun addPurchasedInfoListener(listener: PurchasedInfoListener) {
        val purchasedInfoListeners = this.purchasedInfoListeners
        try {
            if (!purchasedInfoListeners.contains(listener)) {
                purchasedInfoListeners.add(listener)
            }
        } catch (e: Throwable) {
            app.errors.AppHelper.logException("", e)
        }
    }

    fun removePurchasedInfoListener(listener: PurchasedInfoListener) {
        try {
            this.purchasedInfoListeners.remove(listener)
        } catch (e: Throwable) {
            app.errors.AppHelper.logException("", e)
        }
    }

    /**
     * When an id appears in both lists, the subscription entry wins because it is searched first.
     */
    fun getProductString(productId: String, key: String): String? {
        val subProduct = findProductById(productId, subProductModelList)
        if (subProduct != null) {
            return subProduct.getFormattedPrice(key)
        }
        val inAppProduct = findProductById(productId, inAppProductModelList)
        if (inAppProduct != null) {
            return inAppProduct.getFormattedPrice(key)
        }
        // Fallback values for products that are not loaded yet
        when (key) {
            app.core2.AppHelper.decodeString("", "") -> return app.core2.AppHelper.decodeString("", "")
            app.core2.AppHelper.decodeString("", "") -> return app.core2.AppHelper.decodeString("", "")
            app.core2.AppHelper.decodeString("", "") -> return app.core2.AppHelper.decodeString("", "")
            app.core2.AppHelper.decodeString("", "") -> return app.core2.AppHelper.decodeString("", "")
            else -> return null
        }
    }

    /**
     * Returns null when neither list holds the id. There is no fallback table here, unlike
     * getProductString.
     */
    fun getProductLong(productId: String, key: String): Long? {
        val subProduct = findProductById(productId, subProductModelList)
        if (subProduct != null) {
            return subProduct.getPriceMicros(key)
        }
        val inAppProduct = findProductById(productId, inAppProductModelList)
        if (inAppProduct != null) {
            return inAppProduct.getPriceMicros(key)
        }
        return null
    }

    fun getProductBoolean(productId: String, key: String): Boolean {
        val subProduct = findProductById(productId, subProductModelList)
        if (subProduct != null) {
            return subProduct.isAvailable(key)
        }
        val inAppProduct = findProductById(productId, inAppProductModelList)
        // An id that has not been loaded returns false rather than null.
        return inAppProduct != null && inAppProduct.isAvailable(key)
    }

    /**
     * Both flags start true, so this returns true until other code sets one of them false.
     */
    fun isReady(): Boolean {
        if (subProductsLoaded && inAppProductsLoaded) {
            return true
        }
        return false
    }

    fun notifyCallbackQueryProductInfo(productId: String?, success: Boolean?) {
        scope.launch(Dispatchers.Main) {
            // productInfoQueried is cleared only when the id contains one of three BillingCodes
            // values. Otherwise the flag is left as it is.
            if (productId != null && (productId.contains(BillingCodes.codeOf(2), false) || productId.contains(BillingCodes.codeOf(-3), false) || productId.contains(BillingCodes.codeOf(-1), false))) {
                productInfoQueried = false
            }
            try {
                // The loop walks a toList() snapshot, so a listener that adds or removes listeners
                // during dispatch does not disturb the iteration.
                for (listener in productInfoListeners.toList()) {
                    // Only null counts as failure. success = false still calls onFinished.
                    if (success == null) {
                        listener.onFailed()
                    } else {
                        listener.onFinished()
                    }
                }
            } catch (e: Throwable) {
                app.errors.AppHelper.logException("iarncqqpri", e)
            }
        }
    }

    open fun getSkuString(productId: String?): String {
        throw NullPointerException()
    }

    open fun getStoreString(context: Context): String {
        throw NullPointerException()
    }

    fun notifyCallbackPurchaseFailed(code: Int, productId: String?, errorMsg: String) {
        // The loop runs over the live list on the main dispatcher. If a listener throws, the error
        // is logged and the remaining listeners are skipped.
        scope.launch(Dispatchers.Main) {
            try {
                for (purchaseListener in purchaseListeners) {
                    // A null productId reaches listeners as an empty string.
                    purchaseListener.onPurchaseFailed(code, productId.orEmpty(), errorMsg)
                }
            } catch (e: Throwable) {
                app.errors.AppHelper.logException("iarncpf", e)
            }
        }
    }

    open fun loadPurchasedProductIds(context: Context): Boolean {
        throw NullPointerException()
    }

    fun savePurchasedProductIds(purchasedProductIds: ArrayList<String>) {
        val jsonArray = JSONArray()
        for (next in purchasedProductIds) {
            jsonArray.put(next)
        }
        // The ids are stored in the same JSON array form that init parses.
        PrefsHelper.getInstance(context).putString2(
            "iap_ps_ppil",
            jsonArray.toString(),
            true
        )
    }

    fun queryPurchased(purchaseQueryListener: PurchaseQueryListener?) {
        val repoContext = context
        val queryListener: PurchaseQueryListener = object : PurchaseQueryListener {

            // This is the failure path. errorMsg is logged locally every time but sent as a debug
            // log only once, and only when AdDebugFlags.enabled.
            override fun onQueryCompleted(code: Int, errorMsg: String) {
                Logger2.log("iap queryPurchased Failed error = $errorMsg")
                if (errorLogged) {
                    errorLogged = false
                    val content = "iap queryPurchased Failed error = $errorMsg"
                    if (AdDebugFlags.enabled) {
                        GlobalScope.launch(Dispatchers.IO) {
                            sendDebugLog(
                                context,
                                content
                            )
                        }
                    }
                }
                if (purchasedProductIds.isNotEmpty()) {
                    // savedIds is the same list object as purchasedProductIds, not a copy, so
                    // clearing it empties the field too.
                    val savedIds = purchasedProductIds
                    val prefs = PrefsHelper.getInstance(context)
                    PrefsHelper.getInstance(context)
                    // The cached purchase list is dropped once it is older than a day
                    if (Math.abs(System.currentTimeMillis() - prefs.getLong(PrefsHelper.timestampKey("iap_ps_ppil"), 0L)) > 86400000L) {
                        savedIds.clear()
                        PrefsHelper.getInstance(context)
                            .putString2("iap_ps_ppil", "", true)
                    }
                }
                // Listeners are still told the query is done even though it failed.
                scope.launch(Dispatchers.Main) {
                    try {
                        for (purchasedInfoListener in purchasedInfoListeners) {
                            purchasedInfoListener.onQueryDone()
                            if (errorMsg != null) {
                                purchasedInfoListener.onProductPurchased(errorMsg)
                            }
                        }
                    } catch (e: Throwable) {
                        app.errors.AppHelper.logException("iarncqpi", e)
                    }
                }
                // The caller's listener is called directly on this thread rather than through
                // scope, so it may run before the main-thread notifications above.
                purchaseQueryListener?.onQueryCompleted(code, errorMsg)
            }

            override fun onProductsFetched(
                skuIds: ArrayList<String>,
                orderIds: ArrayList<String>,
                purchaseTokens: ArrayList<String>
            ) {
                if (firstQueryLogged) {
                    firstQueryLogged = false
                    val content = "iap queryPurchased $skuIds"
                    if (AdDebugFlags.enabled) {
                        GlobalScope.launch(Dispatchers.IO) {
                            sendDebugLog(
                                context,
                                content
                            )
                        }
                    }
                }
                // loadPurchasedProductIds runs first, so the comparison below uses whatever
                // purchasedProductIds holds after that call.
                loadPurchasedProductIds(context)
                val savedIds = purchasedProductIds
                // The ids are compared in order. For saved [a,b] and fetched [a,c], the sizes
                // match but index 1 differs, so the list counts as changed. [b,a] against [a,b]
                // also counts as changed.
                val sizeChanged = if (savedIds.size != skuIds.size) 1 else 0
                var unchanged = sizeChanged == 0
                if (unchanged) {
                    var index = 0
                    while (index < savedIds.size) {
                        if (savedIds[index] != skuIds[index]) {
                            unchanged = false
                            break
                        }
                        index++
                    }
                }
                val changed = !unchanged
                // On a change, the new ids are written to preferences and then copied into the
                // in-memory list, which is the same object as savedIds.
                if (changed) {
                    savePurchasedProductIds(skuIds)
                    savedIds.clear()
                    savedIds.addAll(skuIds)
                } else {
                    // When nothing changed, only the timestamp is refreshed. This keeps the
                    // failure path from treating the cache as older than a day.
                    val prefs = PrefsHelper.getInstance(context)
                    PrefsHelper.getInstance(context)
                    prefs.putLong2(
                        System.currentTimeMillis(),
                        PrefsHelper.timestampKey("iap_ps_ppil")
                    )
                }
                // Only the first sku and first token are used for the trial check. Empty lists
                // give nulls, and then no check runs.
                val productId = skuIds.firstOrNull()
                val purchaseToken = purchaseTokens.firstOrNull()
                if (productId != null && productId.isNotEmpty() && purchaseToken != null && purchaseToken.isNotEmpty()) {
                    val now = System.currentTimeMillis()
                    // A missing stored value reads as 0L, so the first fetch on a fresh install
                    // always passes the five-minute gate.
                    if (lastFreeTrialCheckTime == null) {
                        lastFreeTrialCheckTime =
                            PrefsHelper.getInstance(context).getLong("iap_ps_lcftt", 0L)
                    }
                    // The free trial state is checked at most every five minutes
                    if (Math.abs(now - lastFreeTrialCheckTime!!) >= 300000L) {
                        // The time is recorded before the check is launched, so a check that
                        // throws or returns null still waits the full interval before the next
                        // try.
                        val checkTime = System.currentTimeMillis()
                        lastFreeTrialCheckTime = checkTime
                        PrefsHelper.getInstance(context).putLong2(checkTime, "iap_ps_lcftt")
                        // The check runs in a new IO scope, separate from scope. trialPeriod may
                        // therefore not be updated yet when the onQueryDone notifications below
                        // run.
                        CoroutineScope(Dispatchers.IO).launch {
                            checkFreeTrail(
                                productId,
                                purchaseToken,
                                this@IapRepo
                            )
                        }
                    }
                }
                // Success notifies only onQueryDone. Purchased ids are not passed to these
                // listeners here.
                scope.launch(Dispatchers.Main) {
                    try {
                        for (purchasedInfoListener in purchasedInfoListeners) {
                            purchasedInfoListener.onQueryDone()
                        }
                    } catch (e: Throwable) {
                        app.errors.AppHelper.logException("iarncqpi", e)
                    }
                }
                purchaseQueryListener?.onProductsFetched(skuIds, orderIds, purchaseTokens)
            }
        }
        val connector = BillingConnector.getInstance()
        // prepare and execute run under the connector's monitor, the same lock queryProductDetails
        // takes, so two callers cannot interleave these calls.
        synchronized(connector) {
            val applicationContext = repoContext.applicationContext
            BillingConnector.prepare(applicationContext, "queryPurchase")
            connector.execute(
                applicationContext,
                QueryPurchasesTask(
                    connector,
                    applicationContext,
                    queryListener
                )
            )
        }
    }

    open fun getStringForProduct(productId: String?, product: SubscriptionCatalog): String {
        throw NullPointerException()
    }

    open fun getLongForProduct(productId: String?, product: SubscriptionCatalog): Long {
        throw NullPointerException()
    }

    companion object {

        @JvmStatic
        fun queryProductDetails(
            repo: IapRepo,
            productIds: ArrayList<String>,
            listener: ProductInfoListener?
        ) {
            // The listener is registered even when productIds is empty. In that case no query
            // starts, and the listener waits for a later dispatch.
            if (listener != null) {
                repo.addProductInfoListener(listener)
            }
            if (productIds.isNotEmpty()) {
                val repoContext = repo.context
                val billingListener = BillingListener(repo, 7)
                val connector = BillingConnector.getInstance()
                synchronized(connector) {
                    val applicationContext = repoContext.applicationContext
                    BillingConnector.prepare(applicationContext, "querySkuDetails")
                    // The query always uses the "subs" product type.
                    connector.execute(
                        applicationContext,
                        QuerySkuDetailsTask(
                            connector,
                            productIds,
                            "subs",
                            applicationContext,
                            billingListener
                        )
                    )
                }
            }
        }

        /**
         * Returns the first entry whose tag equals productId, so when tags are duplicated the
         * earlier entry wins. Returns null when nothing matches.
         */
        @JvmStatic
        fun findProductById(
            productId: String,
            list: List<SubscriptionCatalog>
        ): SubscriptionCatalog? {
            val size = list.size
            for (index in 0 until size) {
                // The size is read once, and this re-check skips indices that disappear if another
                // thread shortens the list during the loop.
                if (index < list.size) {
                    val product = list[index]
                    if (product.tag == productId) {
                        return list[index]
                    }
                }
            }
            return null
        }
    }
}
