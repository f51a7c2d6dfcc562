/*
 * Builds one purchase log record for a product and sends it through ZenraVelLogUtil.sendIapEvent.
 * The record holds the device country, order id and token, price figures from the repository and
 * catalog, values from NativeBridge and ConfigStore, the advertising id, and Facebook data-usage
 * and attribution flags. Lookups that tend to fail have their own fallbacks, and any other
 * Exception is logged under a fixed tag instead of propagating, so a failed send is simply
 * skipped.
 */
package app.iap

import app.billing2.SubscriptionCatalog
import app.bridge.NativeBridge
import app.core2.AppHelper
import app.storage2.ApiCompat
import config.ConfigStore
import zenravel.ZenraVelLogUtil
import zenravel.ZenraVelLogUtil.ZenraVelLogModel
import android.content.Context
import android.os.Build
import com.facebook.FacebookSdk
import com.facebook.appevents.AppEventsLogger
import com.facebook.internal.AttributionIdentifiers
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import java.util.Locale

internal class SendIapLogContinuation(
    private val repo: IapRepo,
    private val info: SubscriptionCatalog,
    private val orderId: String?,
    private val purchaseToken: String?,
    private val productId: String
) {

    suspend fun run() {
        val context: Context = repo.context
        try {
            // On API 24 and above the first entry of the locale list is used; on older devices, or
            // when that list is empty, the single legacy locale is used.
            val locale = if (Build.VERSION.SDK_INT >= 24 && !context.resources.configuration.locales.isEmpty) {
                ApiCompat.firstLocale(context.resources.configuration.locales)
            } else {
                context.resources.configuration.locale
            }
            val country: String = locale.country
            // Using Locale.ENGLISH keeps the uppercase country code the same whatever the device
            // language's case rules are.
            val countryUpper: String = country.uppercase(Locale.ENGLISH)
            val serversideTag: String = info.tag
            // A null order id or token is replaced with an empty string, so the model always gets
            // non-null values.
            val orderId: String = this.orderId ?: ""
            val token: String = purchaseToken ?: ""
            val cents: Long = repo.getLongForProduct(productId, info)
            val decodeString: Long = repo.getLongValue(productId)
            val priceString: String = repo.getStringForProduct(productId, info)
            val skuString: Boolean = info.isFree(productId)
            val subscriptionPeriodDays: String = repo.getSkuString(productId)
            // A missing or null map entry gives an empty string, but a value of another type makes
            // the cast throw, which the outer catch logs and then skips the send.
            val sentNum1: String = NativeBridge.sentValues[
                AppHelper.decodeString("", "")
            ] as String? ?: ""
            val id: String = try {
                val applicationContext = context.applicationContext
                // The inner catch handles Exceptions from the advertising-id lookup and the outer
                // one catches any Throwable; both fall back to an empty id, so logging continues.
                val advertisingIdInfo = try {
                    AdvertisingIdClient.getAdvertisingIdInfo(applicationContext.applicationContext)
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
                advertisingIdInfo?.id ?: ""
            } catch (e: Throwable) {
                e.printStackTrace()
                ""
            }
            val sentNum2: String = NativeBridge.sentValues[
                AppHelper.decodeString("", "")
            ] as String? ?: ""
            val appVersion: String = AppEventsLogger.getAnonymousAppDeviceGUID(context)
            val xpromoHrefType: String? = ConfigStore.getString(AppHelper.decodeString("", ""), "")
            val storeString: String = repo.getStoreString(context)
            val dataUsageFlag: Int = try {
                // The flag is 0 when limited event and data usage is on or the SDK call throws,
                // and 1 otherwise.
                if (FacebookSdk.getLimitEventAndDataUsage(context)) 0 else 1
            } catch (e: Throwable) {
                e.printStackTrace()
                0
            }
            val fetchedAppSettings = AttributionIdentifiers.getAttributionIdentifiers(context)
            // The value stays null when no attribution identifiers are returned; otherwise it is 1
            // when tracking is not limited and 0 when it is.
            val eventLoggingEnabled: Int? =
                fetchedAppSettings?.let { settings: AttributionIdentifiers ->
                    val enabled: Boolean = !settings.isTrackingLimited
                    if (enabled) 1 else 0
                }
            val modelInstance = ZenraVelLogModel(
                serversideTag,
                orderId,
                token,
                cents,
                decodeString,
                priceString,
                skuString,
                subscriptionPeriodDays,
                countryUpper,
                sentNum1,
                id,
                sentNum2,
                appVersion,
                xpromoHrefType,
                storeString,
                dataUsageFlag,
                eventLoggingEnabled
            )
            repo.loadPurchasedProductIds(context)
            ZenraVelLogUtil.sendIapEvent(context, 1, modelInstance)
        } catch (ex: Exception) {
            app.errors.AppHelper.logException("irpsil", ex)
        }
    }
}
