/*
 * Bundles many unrelated callback interfaces into one class. A constructor sets a kind code and a
 * target object, and each method casts target to the one type it needs. The work covers
 * stream-to-file encoding, a billing product query, a cached settings file, a route set, a sorted
 * map, feedback activity actions and task continuations. Only onSuccess branches on kind. Any
 * other method called with a target of the wrong type throws ClassCastException.
 */
package app.click

import all.documentreader.filereader.office.viewer.pages.TemplateFeedbackActivity
import android.content.Intent
import android.util.Log
import androidx.activity.ComponentActivity
import app.billing.BillingManager
import app.iap.IapRepo
import app.billing2.PriceModel
import app.billing2.SubscriptionProduct
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool as BufferPool
import app.billing2.SubscriptionCatalog
import app.common.PermissionUtils
import app.core2.CallbackAdapter
import app.deps.ValueProvider
import app.filewatch.Node
import app.http.ResponseCallback
import app.image.CacheEntry
import app.image.DataEncoder
import app.log.Logger2
import app.menu.ToggleCallback
import app.pdf.actions.PdfDocumentWriter
import okhttp3.Route as RouteKey
import app.splash.AdController
import app.tasks4.ResultHandler
import app.tasks4.StateReader
import app.tools.ToolClickListener
import app.ui.callback.DialogCallback
import app.util.StreamUtils
import codes.BillingCodes
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.ArrayList
import java.util.LinkedHashSet
import java.util.TreeMap
import java.util.concurrent.Callable
import java.util.concurrent.TimeUnit
import org.json.JSONObject

/**
 * Shared callback implementation: [kind] selects which behaviour applies and
 * [target] holds the object the callback works on.
 */
class TaggedCallback : ValueProvider, OnSuccessListener<Any?>, PhotoSourceCallback, CustomEventBannerListener, DialogCallback, ImagePickCallback, Continuation<Any?, Any?>, DataEncoder<Any?> {
    /**
     * Only onSuccess reads this: 4 passes the result to a ResultHandler, and any other value
     * treats target as an AdController. The no-arg, Node and Function1 constructors fix it at 19,
     * 20 and 8.
     */
    @JvmField
    val kind: Int

    /**
     * Holds whatever the chosen behaviour works on, such as a set, file, buffer pool, activity,
     * repo, map or Callable. It is cast on every use.
     */
    @JvmField
    var target: Any? = null

    constructor(tag: Int) {
        this.kind = tag
    }

    constructor(holder: Any?, tag: Int) {
        this.kind = tag
        this.target = holder
    }

    /**
     * Starts with an empty insertion-ordered set that removeRoute later shrinks.
     */
    constructor() {
        this.kind = 19
        this.target = LinkedHashSet<Any?>()
    }

    /**
     * readCachedSettings later reads this file, which need not exist yet.
     */
    constructor(store: Node) {
        this.kind = 20
        val file: File = File(store.filesDir, "com.crashlytics.settings.json")
        this.target = file
    }

    constructor(produceNewData: Function1<*, *>) {
        this.kind = 8
        this.target = produceNewData
    }

    override fun onDismiss() {}

    /**
     * Goes two levels deep: target must be a TaggedHolder whose own target is a StateReader, and
     * the reader's state goes through StateReader.read.
     */
    override fun provide(): Any? {
        val holder = target as TaggedHolder
        return StateReader.read((holder.target as StateReader).state)
    }

    /**
     * Locks this object around the removal, since LinkedHashSet has no locking of its own.
     */
    @Synchronized
    fun removeRoute(route: RouteKey) {
        val routes = target as LinkedHashSet<Any?>
        routes.remove(route)
    }

    /**
     * Copies the whole stream into the file. Returns true only when every byte was written and the
     * file closed. An IOException is logged and yields false.
     */
    override fun encode(o: Any?, ff: File?, options: CacheEntry?): Boolean {
        val ins = o as InputStream?
        val arrayPool = target as BufferPool
        // Borrows a buffer of at least 65536 bytes from the pool rather than allocating one per
        // call.
        val buffer = arrayPool.get(65536, ByteArray::class.java) as ByteArray
        var result = false

        try {
            FileOutputStream(ff).use { fos ->
                var read: Int
                // Reads until -1 marks end of stream and writes only the count just read. A final
                // chunk of 1000 bytes writes just those 1000.
                while ((ins!!.read(buffer)).also { read = it } != -1) {
                    fos.write(buffer, 0, read)
                }
                fos.close()
                // Set only after close succeeds, so a failure while closing still returns false.
                result = true
            }
        } catch (e: IOException) {
            // Level 3 is Log.DEBUG, so the failure is logged only when debug logging is on for
            // this tag.
            if (Log.isLoggable("StreamEncoder", 3)) {
                Log.d("StreamEncoder", "Failed to encode data onto the OutputStream", e)
            }
        } finally {
            // Returns the buffer to the pool on success and on failure alike.
            arrayPool.put(buffer)
        }
        return result
    }

    override fun onConfirm() {
        val activity = target as TemplateFeedbackActivity
        activity.fromSettings = true
        // 1003 is the request code for the camera permission request; fromSettings is already true
        // when the request is made.
        PermissionUtils.requestCameraPermission(activity, 1003, false)
    }

    /**
     * On response code 0, turns each ProductDetails into a SubscriptionCatalog and replaces one of
     * the repo's product lists before reporting success. Anything else reports an error string.
     */
    fun onQueryResult(result: BillingResult?, list: ArrayList<*>?) {
        val repo = target as IapRepo
        if (result != null && result.responseCode == 0) {
            Logger2.log("querySkuDetails OK")
            val catalog = repo
            val products = ArrayList<SubscriptionCatalog>()
            // On success the list must be non-null, or this cast throws.
            for (details in list as ArrayList<ProductDetails>) {
                val product = SubscriptionCatalog()
                product.tag = details.productId
                val type = details.productType
                product.productType = type
                var price = ""
                // A missing one-time offer leaves the price empty and the micros at 0.
                if (type == "inapp") {
                    val micros = details.oneTimePurchaseOfferDetails?.priceAmountMicros ?: 0L
                    val formatted = details.oneTimePurchaseOfferDetails?.formattedPrice
                    if (formatted != null) {
                        price = formatted
                    }
                    product.defaultPrice = PriceModel(price, priceAmountMicros = micros)
                } else {
                    val offers = details.subscriptionOfferDetails
                    if (offers != null) {
                        // Each offer gets one PriceModel per pricing phase, in order. An offer
                        // with a trial phase and a paid phase gets two prices.
                        for (offerDetails in offers) {
                            val productOffers = product.products
                            val offer = SubscriptionProduct()
                            offer.basePlanId = offerDetails.basePlanId
                            // A base plan with no offer gets an empty offerId rather than null.
                            offer.offerId = offerDetails.offerId ?: ""
                            offer.productId = offerDetails.offerToken
                            for (phase in offerDetails.pricingPhases.pricingPhaseList) {
                                offer.prices.add(PriceModel(phase.formattedPrice, phase.priceCurrencyCode, phase.priceAmountMicros))
                            }
                            offer.tags.addAll(offerDetails.offerTags)
                            productOffers.add(offer)
                        }
                    }
                }
                product.billingResult = details
                products.add(product)
            }
            catalog.initialized = false
            // Every product goes into the list picked by the first product's type. An empty result
            // leaves both lists as they were but still reports success.
            if (!products.isEmpty()) {
                val bucket = if (products.first().productType == "subs") {
                    catalog.subProductModelList
                } else {
                    catalog.inAppProductModelList
                }
                bucket.clear()
                bucket.addAll(products)
            }
            // A null error with true signals success.
            catalog.notifyCallbackQueryProductInfo(null, true)
        } else {
            // A null result and non-OK codes both end in the failed notice. For example, code 7
            // gives "querySkuDetails error:7 # " followed by its name.
            val error = if (result == null) {
                "querySkuDetails error:queryResult == null"
            } else {
                "querySkuDetails error:" + result.responseCode + " # " + BillingCodes.codeOf(result.responseCode)
            }
            Logger2.log(error)
            // Failure passes the error text with null in place of the success flag.
            repo.notifyCallbackQueryProductInfo(error, null)
            Logger2.log("onQueryFailed error = $error")
        }
    }

    /**
     * Returns the parsed JSON, or null when the file is missing or reading or parsing fails. The
     * stream is closed in finally either way.
     */
    fun readCachedSettings(): JSONObject? {
        var cachedSettings: JSONObject? = null
        if (Log.isLoggable("FirebaseCrashlytics", 3)) {
            Log.d("FirebaseCrashlytics", "Checking for cached settings...", null)
        }
        var fis: FileInputStream? = null
        try {
            val settingsFile = target as File
            if (settingsFile.exists()) {
                fis = FileInputStream(settingsFile)
                val jsonString: String = StreamUtils.readString(fis)
                cachedSettings = JSONObject(jsonString)
            } else if (Log.isLoggable("FirebaseCrashlytics", 2)) {
                Log.v("FirebaseCrashlytics", "Settings file does not exist.", null)
            }
        } catch (e: Exception) {
            // Malformed JSON also lands here and leaves the result null.
            Log.e("FirebaseCrashlytics", "Failed to fetch cached settings", e)
        } finally {
            StreamUtils.closeQuietly(fis, "Error while closing settings cache file.")
        }
        return cachedSettings
    }

    /**
     * Target must be a TreeMap, so Short keys stay sorted ascending, and putting an existing key
     * replaces its value.
     */
    fun putEntry(key: Short, value: Any?) {
        (target as TreeMap<Any?, Any?>).put(key, value)
    }

    /**
     * Opens a content picker limited to images with request code 1002. A launch failure, such as
     * no app to handle it, is printed and ignored.
     */
    override fun onPickImage() {
        val activity: ComponentActivity = target as FeedbackBaseActivity
        try {
            val intent = Intent(Intent.ACTION_GET_CONTENT)
            intent.setType("image/*")
            activity.startActivityForResult(intent, 1002)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onSuccess(o: Any?) {
        when (this.kind) {
            4 -> {
                (this.target as ResultHandler).invoke(o)
            }

            else -> {
                // The load time is stored on the AdController class before the target instance
                // stops counting as loading.
                AdController.lastLoadTime = System.currentTimeMillis()
                (this.target as AdController).isLoading = false
            }
        }
    }

    override fun onToolClick() {
        (this.target as FeedbackBaseActivity).onToolSelected()
    }

    /**
     * Ignores the finished task and returns whatever the stored Callable returns. Its exceptions
     * reach the caller.
     */
    override fun then(task: Task<Any?>): Any? {
        return (target as Callable<*>?)!!.call()
    }

    companion object {
        /** True for the digits 0-9, '#' and '*'. */
        @JvmStatic
        fun isKeypadChar(b: Int): Boolean {
            // 48 to 57 are the character codes of '0' to '9'.
            return b in 48..57 || b == '#'.code || b == '*'.code
        }
    }
}
