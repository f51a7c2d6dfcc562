/*
 * Runs in-app purchases on top of IapRepo. InstanceProvider lazily builds one process-wide
 * BillingManager with double-checked locking, and queryProducts starts a single product query on
 * the IO dispatcher. purchase checks restriction, readiness and product lookup, then resolves the
 * product details and offer token. It hands a StartBillingTask to the shared BillingConnector
 * while holding that connector's lock. The other overrides map product ids to prices, currency
 * codes and strings through when tables, and share initialized, queryCallback, purchasedProductIds
 * and both product lists with IapRepo.
 */
package app.billing

import app.dispatch3.ProgressTick
import app.filedata.PrefStore
import app.core2.AppHelper
import app.core2.FileDao
import app.iap.IapRepo
import app.iap.QueryIapContinuation
import app.tasks2.MixedTaskHolder
import app.billing2.SubscriptionCatalog
import app.listeners.DoneCallback
import app.listeners.ProductInfoListener
import all.documentreader.filereader.office.viewer.utils.debug.DebugSettings
import app.logging.Logger2
import billing.BillingConnector
import app.payment.StartBillingTask
import android.app.Activity
import android.content.Context
import android.os.Handler
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingClient
import org.json.JSONObject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class BillingManager(
    context: Context
) : IapRepo(context) {

    companion object {
        /**
         * Volatile so that the unlocked first read in get sees a fully published instance from
         * another thread.
         */
        @Volatile
        @JvmField
        var instance: BillingManager? = null

        @JvmField
        val provider = InstanceProvider()

        @JvmStatic
        fun getInstance(context: Context): BillingManager = provider.get(context)
    }

    class InstanceProvider {

        fun getInstance(context: Context): BillingManager = get(context)

        /**
         * Double-checked locking: an existing instance returns without locking, otherwise the
         * instance is re-read under the provider's lock so that racing callers create only one.
         * The guarantee covers callers using the same provider, as the companion's getInstance
         * does.
         */
        fun get(
            context: Context
        ): BillingManager {
            val billingManager: BillingManager
            val instanceOrNull = instance
            return if (instanceOrNull != null) instanceOrNull
            else {
                synchronized(this) {
                    val instanceOrNull = instance
                    if (instanceOrNull != null) {
                        billingManager = instanceOrNull
                    } else {
                        // The singleton keeps the application context, never the passed Activity
                        // or Service.
                        val applicationContext = context.applicationContext
                        AppHelper.decode("", "")
                        billingManager = BillingManager(
                            context = applicationContext,
                        )
                        instance = billingManager
                    }
                }
                billingManager
            }
        }
    }

    @JvmField
    var billingHelper: Any? = null

    /** Connects to Play billing at start; [listener] keeps the connection's state (purchases go through BillingConnector). */
    fun init(listener: BillingClientStateListener) {
        BillingClient.newBuilder(context).setListener { _, _ -> }.enablePendingPurchases().build().startConnection(listener)
    }

    fun queryProducts(
        productsListener: ProductInfoListener?
    ): Boolean {
        val subIdList = arrayListOf(
            AppHelper.decode("", ""),
            AppHelper.decode("", "")
        )

        // The lock makes the check of initialized and its setting one atomic step, so two
        // concurrent callers cannot both start a query.
        return synchronized(this) {
            if (
                initialized
            ) {
                // Non-local return from the inline synchronized block; the lock is still released.
                return false
            }
            // Handler() binds to the calling thread's Looper, so this method must run on a thread
            // that has one, such as the main thread.
            Handler().postDelayed(ProgressTick(this, 6), 1000L)

            // Set before the coroutine launches so that any later caller gets false at once.
            initialized = true

            CoroutineScope(Dispatchers.IO).launch {
                QueryIapContinuation(
                    this@BillingManager,
                    subIdList,
                    productsListener
                ).run()
            }

            return true
        }
    }

    /**
     * Failure codes in check order: -16 restricted, -12 subscription while not ready, -11 no
     * matching product, -13 missing details or offer token. An in-app product passes the -12 check
     * even when not ready, because only "subs" is tested there.
     */
    fun purchase(
        activity: Activity,
        productId: String,
        requestId: String,
        onDone: DoneCallback?
    ) {
        if (
            isRestricted()
        ) {
            notifyCallbackPurchaseFailed(
                -16,
                requestId,
                AppHelper.decode("", "")
            )
            return
        }

        // Runs after isRestricted, so the restriction check uses the ids loaded before this call.
        loadPurchasedProductIds(activity)
        Logger2.log("iap isSupportSubscribe = ${isReady()}")

        // The subscription list is searched first, so a tag present in both lists resolves to the
        // subscription model.
        val productModel = subProductModelList.find { it.tag == productId }
            ?: inAppProductModelList.find { it.tag == productId }

        if (
            !isReady()
            && productModel?.productType == "subs"
        ) {
            notifyCallbackPurchaseFailed(
                code = -12,
                productId = requestId,
                errorMsg = "iap subscribe not support!"
            )
            return
        }

        if (
            productModel == null
        ) {
            notifyCallbackPurchaseFailed(
                code = -11,
                productId = requestId,
                errorMsg = "sub ${subProductModelList.size} inApp ${inAppProductModelList.size}"
            )
            return
        }

        // Returns below this point with -13 leave onDone stored in queryCallback until a later
        // purchase or restore replaces it.
        queryCallback = onDone

        val holder = FileDao(
            5,
            requestId,
            this,
            productModel
        )
        // getStringValue maps two request ids to another tag and returns any other id unchanged,
        // so offerTag is usually the request id itself; null becomes empty.
        val offerTag = getStringValue(requestId).orEmpty()

        val accountId = PrefStore.provider.get(context = activity).authorId

        val profileId = PrefStore.provider.get(context = activity).authorNameStorage

        val productDetails = productModel.billingResult
        if (
            productDetails == null
        ) {
            holder.onError(
                -13,
                "product details null!"
            )
            return
        }

        val p: BillingFlowParams.ProductDetailsParams
        val offerToken: String?
        if (
            productModel.productType == "subs"
        ) {
            val bestOfferTag = productModel.findProduct(tag = offerTag)
            // The productId of the matched entry is passed as the offer token in setOfferToken
            // below.
            offerToken = bestOfferTag?.productId

            if (
                offerToken == null
            ) {
                holder.onError(
                    -13,
                    "can not get offer tag!"
                )
                return
            }
        } else {
            // In-app products carry no offer token, so the builder only sets the product details.
            offerToken = null
        }
        p = BillingFlowParams.ProductDetailsParams.newBuilder().apply {
            setProductDetails(productDetails)

            if (
                !offerToken.isNullOrEmpty()
            ) {
                setOfferToken(offerToken)
            }
        }.build()

        val productDetailsParamsList = arrayListOf(p)

        Logger2.log(
            "iap startPurchase: productId = ${productModel.tag}, " +
                "offerTag = $offerTag$accountId$profileId"
        )

        val holder2 = MixedTaskHolder(
            10,
            holder,
            productModel.tag
        )
        val billingClientManager = BillingConnector.getInstance()
        // Locking the connector makes prepare, the listener swap and execute one unit, relative to
        // RestoreCallback, which locks the same object.
        synchronized(billingClientManager) {
            val applicationContext = activity.applicationContext
            BillingConnector.prepare(applicationContext, "startBilling")
            billingClientManager.listener = holder2
            billingClientManager.execute(
                applicationContext,
                StartBillingTask(
                    billingClientManager,
                    productDetailsParamsList,
                    accountId,
                    applicationContext,
                    profileId,
                    activity,
                    holder2
                )
            )
        }
        // onDone fires once the task has been handed to execute, then the field is cleared so that
        // a later purchase cannot fire it again.
        queryCallback?.onDone()
        queryCallback = null
    }

    override fun getStoreString(
        context: Context
    ): String {
        // Fills a JSONObject with the Facebook SDK's extended device info and reads one key from
        // it. Any Throwable, including a missing key, yields an empty string.
        return try {
            JSONObject().apply {
                com.facebook.internal.Utility.setAppEventExtendedDeviceInfoParameters(this, context)
            }.getString(AppHelper.decode("", ""))
        } catch (th: Throwable) {
            th.printStackTrace()
            return ""
        }
    }

    override fun loadPurchasedProductIds(
        context: Context
    ): Boolean {
        // Reloads the debug settings and always reports success.
        DebugSettings.settings.load(context)
        return true
    }

    // Whether the store offers a free trial: the billing stand-in reaches no store, so none is on offer
    fun isTrialActive(): Boolean = false

    /** The retention page's purchase: asks for the owned products and hands the answer to [listener]. */
    fun addSelectionListener(listener: callbacks.PurchaseQueryListener) = queryPurchased(listener)

    /**
     * An empty owned set returns false at once. Otherwise the result is true when any one of the
     * five listed ids is owned.
     */
    fun isRestricted(): Boolean {
        if (purchasedProductIds.isEmpty()) {
            return false
        }
        if (purchasedProductIds.contains(AppHelper.decode("", ""))) {
            return true
        }
        if (purchasedProductIds.contains(AppHelper.decode("", ""))) {
            return true
        }
        if (purchasedProductIds.contains(AppHelper.decode("", ""))) {
            return true
        }
        if (purchasedProductIds.contains(AppHelper.decode("", ""))) {
            return true
        }
        if (purchasedProductIds.contains(AppHelper.decode("", ""))) {
            return true
        }
        return false
    }

    override fun getLongValue(
        productId: String?
    ): Long {
        // Values are price micros, so 19990000L is 19.99 and 4990000L is 4.99 in the store
        // currency. The first branch whose id equals productId wins, and unknown or null ids give
        // 0.
        return when (productId) {
            AppHelper.decode("", "") -> 19990000L
            AppHelper.decode("", "") -> 4990000L
            AppHelper.decode("", "") -> 19990000L
            AppHelper.decode("", "") -> 4990000L
            AppHelper.decode("", "") -> 19990000L
            AppHelper.decode("", "") -> 19990000L
            AppHelper.decode("", "") -> 19990000L
            else -> 0L
        }
    }

    override fun getStringValue(
        productId: String?
    ): String? {
        // Ids without a mapping come back unchanged, and null stays null.
        return when (productId) {
            AppHelper.decode("", "") -> AppHelper.decode("", "")
            AppHelper.decode("", "") -> AppHelper.decode("", "")
            else -> productId
        }
    }

    override fun getSkuString(
        productId: String?
    ): String {
        // Unmatched or null ids give an empty string.
        return when (productId) {
            AppHelper.decode("", "") -> AppHelper.decode("", "")

            AppHelper.decode("", "") -> AppHelper.decode("", "")

            AppHelper.decode("", "") -> AppHelper.decode("", "")

            AppHelper.decode("", "") -> AppHelper.decode("", "")

            AppHelper.decode("", "") -> AppHelper.decode("", "")

            AppHelper.decode("", "") -> AppHelper.decode("", "")

            AppHelper.decode("", "") -> AppHelper.decode("", "")

            else -> ""
        }
    }

    override fun getStringForProduct(
        productId: String?,
        product: SubscriptionCatalog
    ): String {
        // Four ids serve as their own keyword, three map to another keyword, and anything else,
        // including null, has none.
        val keyword = when (productId) {
            AppHelper.decode("", ""),
            AppHelper.decode("", ""),
            AppHelper.decode("", ""),
            AppHelper.decode("", "") -> productId
            AppHelper.decode("", "") -> AppHelper.decode("", "")
            AppHelper.decode("", "") -> AppHelper.decode("", "")
            AppHelper.decode("", "") -> AppHelper.decode("", "")
            else -> null
        }
        if (
            product.productType == "subs"
        ) {
            // 订阅类型的产品查找只有一个标签且包含关键词（如果存在）的第一个产品
            val serializableExtra = product.products.find {
                val tags = it.tags

                if (
                    tags.size != 1
                ) {
                    return@find false
                }
                if (
                    keyword.isNullOrEmpty()
                ) {
                    return@find true
                }
                return@find keyword in tags
            }


            // The currency code comes from the matched product's first price, and a product
            // without prices gives an empty string.
            return if (serializableExtra == null) {
                ""
            } else serializableExtra.prices.firstOrNull()?.currencyCode.orEmpty()
        }

        // Non-subscription products ignore productId and use the catalog's default price currency.
        return product.defaultPrice.currencyCode
    }

    override fun getLongForProduct(
        productId: String?,
        product: SubscriptionCatalog
    ): Long {
        if (
            productId == null
        ) {
            return 0L
        }

        // Four ids look up their own price, three share one other tag, and any other id returns 0
        // straight from the when.
        val tag = when (productId) {
            AppHelper.decode("", ""),
            AppHelper.decode("", ""),
            AppHelper.decode("", ""),
            AppHelper.decode("", "") -> productId
            AppHelper.decode("", ""),
            AppHelper.decode("", ""),
            AppHelper.decode("", "") -> AppHelper.decode("", "")
            else -> return 0L
        }

        // A tag with no price in the catalog gives 0.
        return product.getPriceMicros(
            tag = tag
        ) ?: 0L
    }
}
