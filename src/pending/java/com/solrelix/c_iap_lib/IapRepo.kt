/*
 * Keeps in-app billing state: product details for subscription and one-time products, and the ids
 * of owned products, which are saved in preferences. queryIAP starts a background run at most once
 * per second. The run checks billing features, requests product details for the given ids and then
 * queries purchases, handing this repository to each callback object it creates. queryPurchases
 * compares the returned ids with the stored ones and saves them only when they differ. The notify
 * methods deliver results to registered listener lists on the main dispatcher, and any listener
 * exception is logged.
 */
package com.solrelix.c_iap_lib

import android.content.Context
import android.os.Handler
import base.BasePaymentRepo
import billing.BillingManager
import billing.QueryPurchaseTask
import billing.QuerySkuDetailsTask
import callbacks.InAppCallback
import callbacks.InAppSkuDetailsCallback
import callbacks.SubsSkuDetailsCallback
import callbacks.SubscriptionCallback
import com.zaldadex.pdfscanner.loglib.ErrorLogger
import com.zaldadex.pdfscanner.loglib.LogFileHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import listeners.ProductInfoListener
import listeners.PurchaseCallback
import listeners.PurchasedInfoListener
import listeners.PurchasedQueryCallback
import models.ProductModel
import org.json.JSONArray
import org.json.JSONObject
import prefs.PreferenceStore
import utils.ViewClickUtils
import wrappers.ProductDetailsFeatureListener
import wrappers.PurchaseQueryListener
import wrappers.SkuDetailsListener
import wrappers.SubscriptionFeatureListener
import java.util.Collections

/**
 * Open so that isLogEnabled and getProductPrice can be overridden; the bodies here throw
 * NullPointerException.
 */
open class IapRepo(val context: Context) : BasePaymentRepo(1) {

    /**
     * Wrapped with Collections.synchronizedList so that single calls such as clear, addAll and get
     * each run atomically; holds the latest subscription details.
     */
    var subProductModelList = Collections.synchronizedList(ArrayList<ProductModel>())
    /**
     * Same as the subscription list, but for products whose result type is not subs.
     */
    var inAppProductModelList = Collections.synchronizedList(ArrayList<ProductModel>())

    /**
     * Owned product ids in the order the last purchase query returned them; filled from the
     * preferences key iap_ps_ppil in init and compared element by element in queryPurchases.
     */
    var purchasedProductIds = ArrayList<String>()
    /**
     * While true, queryIAP refuses new queries; the delayed reset clears it one second after the
     * last accepted call.
     */
    var queryStarted = false

    /**
     * Receive notifyCallbackQueryProductInfo results; addProductInfoListener keeps out duplicates.
     */
    var productInfoListeners = ArrayList<ProductInfoListener>()
    var purchasedInfoListeners = ArrayList<PurchasedInfoListener>()

    /**
     * Receive purchase outcomes through the two notifyCallbackPurchase methods.
     */
    var purchaseListeners = ArrayList<PurchaseCallback>()

    /**
     * Both flags start true, and isReady is true only while both are.
     */
    var subsReady = true
    var inAppReady = true

    fun isReady(): Boolean = subsReady && inAppReady

    /**
     * Both are set back to true at the start of each queryIAP background run;
     * notifyCallbackQueryProductInfo can clear productInfoValid.
     */
    var subsQueryDone = true
    var productInfoValid = true

    /**
     * Only the first successful purchase query in this object's lifetime writes its id list to the
     * log file.
     */
    var firstPurchaseLog = true

    open fun isLogEnabled(context: Context): Boolean {
        throw NullPointerException()
    }

    /**
     * Restores owned ids from the JSON array saved by savePurchasedIds, so ["a","b"] gives the
     * list a, b. An empty string skips parsing. Malformed JSON is logged, and any ids added before
     * the error stay in the list.
     */
    init {
        val savedPpilStr = PreferenceStore.getInstance(context)
            .getString("iap_ps_ppil", "")
        try {
            if (savedPpilStr.isNotEmpty()) {
                val savedJson = JSONArray(savedPpilStr)
                for (i in 0 until savedJson.length()) {
                    val productId = savedJson.getString(i)
                    purchasedProductIds.add(productId)
                }
            }
        } catch (e: Throwable) {
            ErrorLogger.log(e, "iari")
        }
        isLogEnabled(context)
    }

    /**
     * Stores one product-details result in the list for its type. The type of the first element
     * decides for the whole result: subs sends everything to subProductModelList, any other type
     * to inAppProductModelList. When isLogEnabled is false, each product is first written to the
     * debug log as one JSON line.
     */
    fun updateProductModelList(result: List<ProductModel>) {
        if (!isLogEnabled(context)) {
            ViewClickUtils.debugLog("---------------------Get Iap Product Info---------------------")
            for (skuDetails in result) {
                val logJson = JSONObject()
                logJson.put("id", skuDetails.id)
                logJson.put("type", skuDetails.type)
                // inapp products log one price object; every other type logs its offers, each with
                // its token, price list and tag list.
                if (skuDetails.type == "inapp") {
                    val priceInfo = skuDetails.priceInfo
                    val priceJson = JSONObject()
                    priceJson.put("price", priceInfo.price)
                    priceJson.put("fprice", priceInfo.fprice)
                    logJson.put("one_price", priceJson)
                } else {
                    val offerJsonArray = JSONArray()
                    val offers = skuDetails.offerList
                    for (offer in offers) {
                        val offerJson = JSONObject()
                        offerJson.put("token", offer.token)
                        val priceJsonArray = JSONArray()
                        for (price in offer.priceList) {
                            val priceJson = JSONObject()
                            priceJson.put("price", price.price)
                            priceJson.put("fprice", price.fprice)
                            priceJsonArray.put(priceJson)
                        }
                        offerJson.put("price_l", priceJsonArray)

                        val tagsJsonArray = JSONArray()
                        for (tag in offer.tagList) {
                            tagsJsonArray.put(tag)
                        }
                        offerJson.put("tag_l", tagsJsonArray)
                        offerJsonArray.put(offerJson)
                    }
                    logJson.put("offer_l", offerJsonArray)
                }
                ViewClickUtils.debugLog(logJson.toString())
            }
            ViewClickUtils.debugLog("--------------------------------------------------------------")
        }
        // An empty result leaves both lists untouched, because no type can be read from it.
        if (result.isNotEmpty()) {
            val list: MutableList<ProductModel> =
                if (result.first().type == "subs") {
                    subProductModelList
                } else {
                    inAppProductModelList
                }
            // Replaces the contents in place, so the field keeps pointing at the same synchronized
            // list.
            list.clear()
            list.addAll(result)
        }
    }

    @Synchronized
    fun queryIAP(
        subscribeProductIdList: ArrayList<String>?, inAppProductIdList: ArrayList<String>? = null,
        queryInfoListener: ProductInfoListener? = null
    ): Boolean {
        if (queryStarted) {
            return false
        }
        // allow the next query one second later
        Handler().postDelayed({ queryStarted = false }, 1000L)
        queryStarted = true
        CoroutineScope(Dispatchers.IO).launch {
            subsQueryDone = true
            productInfoValid = true
            val subscriptionCallback = SubscriptionCallback(this@IapRepo)
            val featureManager = BillingManager.getInstance()
            val subscriptionFeatureListener = SubscriptionFeatureListener(subscriptionCallback)
            // Calls on the BillingManager singleton are made while holding its monitor, the same
            // lock queryPurchases takes.
            synchronized(featureManager) {
                featureManager.checkFeature(context, "subscriptions", subscriptionFeatureListener)
            }
            val inAppCallback = InAppCallback(this@IapRepo)
            BillingManager.getInstance().checkFeature(context, "fff", ProductDetailsFeatureListener(inAppCallback))
            // Requests subscription details with product type subs; the callback gets this
            // repository and queryInfoListener.
            if (!subscribeProductIdList.isNullOrEmpty()) {
                val subsCallback = SubsSkuDetailsCallback(this@IapRepo, queryInfoListener)
                val billingManager = BillingManager.getInstance()
                val skuDetailsListener = SkuDetailsListener(subsCallback)
                synchronized(billingManager) {
                    val appContext = context.applicationContext
                    billingManager.logAction(appContext, "querySkuDetails")
                    billingManager.executeServiceRequest(
                        appContext,
                        QuerySkuDetailsTask(billingManager, subscribeProductIdList, "subs", appContext, skuDetailsListener)
                    )
                }
            }
            // Same request for one-time products, with product type inapp.
            if (!inAppProductIdList.isNullOrEmpty()) {
                val inAppSkuCallback = InAppSkuDetailsCallback(this@IapRepo, queryInfoListener)
                val billingManager = BillingManager.getInstance()
                val skuDetailsListener = SkuDetailsListener(inAppSkuCallback)
                synchronized(billingManager) {
                    val appContext = context.applicationContext
                    billingManager.logAction(appContext, "querySkuDetails")
                    billingManager.executeServiceRequest(
                        appContext,
                        QuerySkuDetailsTask(billingManager, inAppProductIdList, "inapp", appContext, skuDetailsListener)
                    )
                }
            }
            // Runs after both detail requests are submitted; with a null callback, only the
            // registered purchased-info listeners hear the result.
            queryPurchases(null)
        }

        return true
    }

    open fun getProductPrice(productId: String): String? {
        throw NullPointerException()
    }

    /**
     * Looks in subscriptions first and then in one-time products, so an id found in both lists
     * resolves to the subscription entry. When neither list has it, the result comes from
     * getProductPrice called with key.
     */
    fun getProductField(productId: String, key: String): String? {
        var product = findProduct(subProductModelList, productId)
        if (product != null) {
            return product.getField(key)
        }
        product = findProduct(inAppProductModelList, productId)
        if (product != null) {
            return product.getField(key)
        }
        return getProductPrice(key)
    }

    /**
     * Same search order as getProductField, but a miss yields null.
     */
    fun getProductLongField(productId: String, key: String): Long? {
        var product = findProduct(subProductModelList, productId)
        if (product != null) {
            return product.getLongField(key)
        }
        product = findProduct(inAppProductModelList, productId)
        if (product != null) {
            return product.getLongField(key)
        }
        return null
    }

    /**
     * Linear search that returns the first entry whose id matches, or null; null entries never
     * match. size is read once, and the inner bound check ends the loop if the list shrinks
     * meanwhile. Example: size is 3 but the list is cleared before the loop, so i=0 >= 0 breaks
     * and null is returned.
     */
    fun findProduct(list: List<ProductModel?>, productId: String): ProductModel? {
        var i = 0
        val size = list.size
        while (i < size) {
            if (i >= list.size) {
                break
            }
            if (list[i]?.id == productId) {
                return list[i]
            }
            i++
        }
        return null
    }

    /**
     * Submits the purchase query under the BillingManager lock and returns before the result
     * arrives. The anonymous callback updates state first and then forwards the result to callback
     * if one was given.
     */
    fun queryPurchases(callback: PurchasedQueryCallback?) {
        val purchaseQueryCallback = object :
            PurchasedQueryCallback {
            // Failure leaves the stored ids unchanged and reports to the registered listeners
            // before callback.
            override fun onFailure(errorCode: Int, errorDesc: String) {
                ViewClickUtils.debugLog("iap queryPurchased Failed error = $errorDesc")
                notifyCallbackQueryPurchasedInfo(errorCode, errorDesc)
                callback?.onFailure(errorCode, errorDesc)
            }

            // The parameter shadows the field, hence this@IapRepo for the stored list.
            override fun onSuccess(purchasedProductIds: List<String>) {
                ViewClickUtils.debugLog("iap queryPurchased onSuccess")
                if (firstPurchaseLog) {
                    firstPurchaseLog = false
                    LogFileHelper.logToFile(context, "iap queryPurchased $purchasedProductIds")
                }
                if (!isLogEnabled(context)) {
                    ViewClickUtils.debugLog("---------------------Get Iap Purchased Info---------------------")
                    for (productId in purchasedProductIds) {
                        ViewClickUtils.debugLog(productId)
                    }
                    ViewClickUtils.debugLog("--------------------------------------------------------------")
                }
                // The comparison depends on order: stored a,b against returned b,a differs at
                // index 0 and is saved even though the sets match.
                var noChange = this@IapRepo.purchasedProductIds.size == purchasedProductIds.size
                if (noChange) {
                    for (i in 0 until this@IapRepo.purchasedProductIds.size) {
                        if (this@IapRepo.purchasedProductIds[i] != purchasedProductIds[i]) {
                            noChange = false
                            break
                        }
                    }
                }
                // Preferences are written before the in-memory list is replaced; both steps are
                // skipped when nothing changed.
                if (!noChange) {
                    savePurchasedIds(purchasedProductIds)
                    this@IapRepo.purchasedProductIds.clear()
                    this@IapRepo.purchasedProductIds.addAll(purchasedProductIds)
                }

                // Listeners are notified on every success, whether or not the ids changed.
                notifyCallbackQueryPurchasedInfo(null, null)
                callback?.onSuccess(purchasedProductIds)
            }
        }
        val billingManager = BillingManager.getInstance()
        val purchaseQueryListener = PurchaseQueryListener(purchaseQueryCallback)
        synchronized(billingManager) {
            val appContext = context.applicationContext
            billingManager.logAction(appContext, "queryPurchase")
            billingManager.executeServiceRequest(
                appContext,
                QueryPurchaseTask(billingManager, appContext, purchaseQueryListener)
            )
        }
    }

    /**
     * Writes the ids as a JSON array string under iap_ps_ppil, the format init parses back.
     */
    fun savePurchasedIds(purchasedProductIds: List<String>) {
        val savedJson = JSONArray()
        for (productId in purchasedProductIds) {
            savedJson.put(productId)
        }
        PreferenceStore.getInstance(context)
            .putString("iap_ps_ppil", savedJson.toString(), false)
    }


    /**
     * Delivers on the main dispatcher through the base class's scope. A null initFailed counts as
     * success, and any non-null value, true or false, takes the failure branch.
     */
    fun notifyCallbackQueryProductInfo(
        initFailed: Boolean? = null,
        error: String? = null,
        queryInfoListener: ProductInfoListener? = null
    ) {
        (scope as CoroutineScope).launch(Dispatchers.Main) {
            // An error text containing the description for code 2, -3 or -1 marks product info
            // invalid; a null error leaves the flag as it is.
            if (error?.contains(BillingManager.getErrorDesc(2)) == true
                || error?.contains(BillingManager.getErrorDesc(-3)) == true
                || error?.contains(BillingManager.getErrorDesc(-1)) == true
            ) {
                productInfoValid = false
            }
            // A throwing listener is logged, and delivery to the rest of the list stops.
            try {
                for (listener in productInfoListeners) {
                    if (initFailed == null) {
                        listener.onSuccess()
                        queryInfoListener?.onSuccess()
                    } else {
                        ViewClickUtils.debugLog("iap query onFailed error")
                        queryInfoListener?.onFailure(initFailed, error)
                    }
                }
            } catch (e: Throwable) {
                ErrorLogger.log(e, "iarncqqpri")
            }
        }
    }

    /**
     * Exceptions from the list are logged, not propagated.
     */
    fun removeProductInfoListener(listener: ProductInfoListener) {
        try {
            productInfoListeners.remove(listener)
        } catch (e: Throwable) {
            ErrorLogger.log(e, "iarrqpic")
        }
    }

    /**
     * The contains check keeps each listener at most once, so a second add does nothing.
     */
    fun addProductInfoListener(listener: ProductInfoListener) {
        try {
            if (!productInfoListeners.contains(listener)) {
                productInfoListeners.add(listener)
            }
        } catch (e: Throwable) {
            ErrorLogger.log(e, "iaraqpic")
        }
    }

    /**
     * Each listener gets onSuccess. When error is non-null it also gets onFailure with initFailed,
     * or with -1000 if initFailed is null.
     */
    fun notifyCallbackQueryPurchasedInfo(initFailed: Int?, error: String?) {
        (scope as CoroutineScope).launch(Dispatchers.Main) {
            try {
                for (listener in purchasedInfoListeners) {
                    listener.onSuccess()
                    if (error != null) {
                        listener.onFailure(initFailed ?: -1000, error)
                    }
                }
            } catch (e: Throwable) {
                ErrorLogger.log(e, "iarncqpi")
            }
        }
    }

    /**
     * Runs on the main dispatcher and passes the offer tag through unchanged, even when it is
     * null.
     */
    fun notifyCallbackPurchaseSuccess(offerTag: String?) {
        (scope as CoroutineScope).launch(Dispatchers.Main) {
            try {
                for (listener in purchaseListeners) {
                    listener.onPurchaseSuccess(offerTag)
                }
            } catch (e: Throwable) {
                ErrorLogger.log(e, "iarncps")
            }
        }
    }

    /**
     * Runs on the main dispatcher; a throwing listener is logged and stops delivery to the
     * listeners after it.
     */
    fun notifyCallbackPurchaseFailed(errorCode: Int, errorMsg: String) {
        (scope as CoroutineScope).launch(Dispatchers.Main) {
            try {
                for (listener in purchaseListeners) {
                    listener.onPurchaseFailed(errorCode, errorMsg)
                }
            } catch (e: Throwable) {
                ErrorLogger.log(e, "iarncpf")
            }
        }
    }

}
