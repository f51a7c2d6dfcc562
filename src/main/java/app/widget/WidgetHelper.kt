/*
 * Holds shared state for pinning the app's widgets and for reporting widget analytics.
 * requestPinWidget maps a widget type to one of four providers and records its component. It
 * starts a background lookup of that provider's existing ids and, on Android O and later, asks the
 * launcher to pin the widget when support is cached as true and no brand rule matches. getManager
 * caches one AppWidgetManager, which this object and the update job both use. reportWidgetAction
 * reads cached config values and forwards them to reportWidgetEvent.
 */
package app.widget

import app.core2.AppHelper
import all.documentreader.filereader.office.viewer.widget.JaldeTroTools1WidgetProvider
import all.documentreader.filereader.office.viewer.widget.JaldeTroTools2WidgetProvider
import all.documentreader.filereader.office.viewer.widget.PDFReaderTools1WidgetProvider
import all.documentreader.filereader.office.viewer.widget.PDFReaderTools2WidgetProvider
import android.appwidget.AppWidgetManager
import android.content.Context
import android.os.Build
import app.errors.IllegalItemException
import app.filedata.AppConfig
import app.log.Logger2
import app.ui2.BaseActivity
import app.util4.CommonUtils
import app.widget.WidgetType as ImageViewWrapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object WidgetHelper {

    /**
     * requestPinWidget empties this, and its background lookup refills it later on the main
     * thread, so a read right after a request sees an empty array.
     */
    var widgetIds: IntArray = intArrayOf()
    var pendingWidgetIds: IntArray = intArrayOf()
    var noWidgetIds: IntArray = intArrayOf()

    /**
     * The component for the most recent requestPinWidget call.
     */
    var widgetComponent: android.content.ComponentName? = null

    @Volatile
    var enabled = true

    /**
     * Set only after requestPinAppWidget is called, and never reset here.
     */
    var pinRequested = false

    // Brand and highest SDK level pairs on which the pin request is not offered.
    // No such rules are known here, so none applies.
    val oemRules: Lazy<Array<Pair<String, Int>>> = lazy { emptyArray<Pair<String, Int>>() }

    var manager: AppWidgetManager? = null
    /**
     * Null means support is not known yet, and requestPinWidget treats that as no support.
     */
    var cachedSupport: Boolean? = null

    /**
     * Catches any Throwable, so callers see the same empty array for a failed lookup as for a
     * provider with no widgets.
     */
    fun queryWidgetIds(manager: AppWidgetManager, component: android.content.ComponentName): IntArray {
        return try {
            manager.getAppWidgetIds(component)
        } catch (t: Throwable) {
            t.printStackTrace()
            intArrayOf()
        }
    }

    /**
     * Uses the application context, so the cached manager holds no reference to the activity
     * passed in.
     */
    fun getManager(context: Context): AppWidgetManager {
        if (manager == null) {
            manager = AppWidgetManager.getInstance(context.applicationContext)
        }
        return manager!!
    }

    /**
     * With a rule ("brandx", 28), a device whose brand contains "brandx" in any letter case and
     * runs SDK 28 is restricted, while SDK 29 is not. With the empty rule list this is always
     * false.
     */
    fun isBrandRestricted(): Boolean {
        return oemRules.value.any { (brandName, maxSdk) ->
            Build.BRAND.contains(brandName, true) && Build.VERSION.SDK_INT <= maxSdk
        }
    }

    /**
     * Each pin request replaces this with its new lookup job and does not cancel the previous one.
     */
    var addWidgetJob: Job? = null

    /**
     * Types 0 to 3 each select an event id. Two events are logged, both prefixed by the action and
     * a premium-dependent part: the first ends with the type's event id and the second with a
     * fixed suffix.
     */
    fun reportWidgetEvent(type: Int, action: String, premium: Boolean) {
        val eventId = when (type) {
            0 -> AppHelper.decodeString("", "")
            1 -> AppHelper.decodeString("", "")
            2 -> AppHelper.decodeString("", "")
            3 -> AppHelper.decodeString("", "")
            else -> ""
        }
        // Any type outside 0 to 3 gets an empty id, so nothing is logged.
        if (eventId.isEmpty()) return
        CommonUtils.logEvent("widget", "${action}_${if (premium) AppHelper.decodeString("", "") else AppHelper.decodeString("", "")}_$eventId")
        CommonUtils.logEvent("widget", "${action}_${if (premium) AppHelper.decodeString("", "") else AppHelper.decodeString("", "")}${AppHelper.decodeString("", "")}")
    }

    fun reportWidgetAction(action: String) {
        // Nothing is reported while either cached value is still null.
        val premium = AppConfig.cachedPremium ?: return
        val type = AppConfig.requestQueue ?: return
        // Ordinals 0 to 3 pass through unchanged, and any other ordinal throws
        // IllegalItemException.
        val typeIndex = when (type.ordinal) {
            0 -> 0
            1 -> 1
            2 -> 2
            3 -> 3
            else -> throw IllegalItemException(0)
        }
        reportWidgetEvent(typeIndex, action, premium)
    }

    /**
     * Returns true when a pin request was made. It returns false below SDK 26, on a call made
     * before support is known, and when support is false or a brand rule matches.
     */
    fun requestPinWidget(activity: BaseActivity, widgetType: ImageViewWrapper): Boolean {
        widgetIds = intArrayOf()
        pendingWidgetIds = intArrayOf()

        val manager = getManager(activity)
        // An unknown ordinal throws here, after both id arrays have already been cleared.
        val provider = when (widgetType.ordinal) {
            0 -> PDFReaderTools1WidgetProvider::class.java
            1 -> PDFReaderTools2WidgetProvider::class.java
            2 -> JaldeTroTools1WidgetProvider::class.java
            3 -> JaldeTroTools2WidgetProvider::class.java
            else -> throw IllegalItemException(0)
        }
        val component = android.content.ComponentName(activity, provider)
        widgetComponent = component

        // The lookup runs on IO and publishes its ids on Main, and this method returns without
        // waiting for it.
        addWidgetJob = activity.launch(Dispatchers.IO) {
            val ids = queryWidgetIds(manager, component)
            Logger2.log(AppHelper.decodeString("", "") + ids.joinToString())
            withContext(Dispatchers.Main) {
                widgetIds = ids
            }
        }

        // requestPinAppWidget is only available from API 26 (Android O).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            var canRequest = cachedSupport
            if (canRequest == null) {
                // Support is not known yet: check it in the background and skip pinning this time.
                GlobalScope.launch(Dispatchers.IO) { checkSupportAddWidget(activity) }
                canRequest = false
            }
            if (canRequest && !isBrandRestricted()) {
                val safeComponent = widgetComponent
                if (safeComponent != null) {
                    // No callback or extras are passed, so no result comes back and pinRequested
                    // only records that the request was sent.
                    manager.requestPinAppWidget(safeComponent, null, null)
                    pinRequested = true
                }
                return true
            }
        }
        return false
    }

}
