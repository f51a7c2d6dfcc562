/*
 * Gathers app-wide helpers for analytics events, ad-revenue reporting, ad slot setup, text and
 * number formatting, and stream handling. Almost every log* method passes a fixed event name and
 * the caller's item id to logEvent. The debugEnabled and loggingEnabled flags decide whether
 * logEvent sends the event to Firebase or only records it locally. reportAdRevenue keeps a running
 * revenue total in the "sp_tai_chi" shared preferences, which it shares with AdPrefs, between
 * calls. The remaining helpers are stateless and can be called in any order.
 */
package app.util4

import adconfig.BannerSettings
import adorder.AdOrderSender
import all.documentreader.filereader.office.viewer.scan.ObvaLiaActivity
import android.content.Context
import android.net.ConnectivityManager
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.Log
import app.ui.callback.ViewCallback
import com.facebook.appevents.AppEventsLogger
import com.google.firebase.analytics.FirebaseAnalytics
import com.obrobex.admob.AdPrefs
import common.AppUtils
import helper.AppHelper
import f6.DebugLogTask
import java.io.Closeable
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.math.BigDecimal
import java.util.Calendar
import java.util.Collections
import java.util.Currency
import java.util.TimeZone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import layout.LayoutState
import logging.Logger2
import app.work.dao.AdSlotParams
import app.filedata.AppConfig
import adsource.AdSource

/**
 * Implements ViewCallback with dismiss and reload doing nothing, so the object can be passed
 * wherever a ViewCallback is needed.
 */
object CommonUtils : ViewCallback {
    /**
     * When true, logEvent writes the event only to the local log and never sends it, and
     * reportAdRevenue also logs its running totals.
     */
    @JvmField
    var debugEnabled: Boolean = false
    /**
     * Checked only when debugEnabled is true: if set, each unsent event's "name itemId" text is
     * also handed to a DebugLogTask on the IO dispatcher.
     */
    @JvmField
    var loggingEnabled: Boolean = false
    @JvmField
    var trackingEnabled: Boolean = false

    override fun dismiss() {
    }

    override fun reload() {
    }

    /** The locale's name joined as [app.dialog.CallbackAdapter.join] does, e.g. join('_', "en", "US") is "en_US". */
    @JvmStatic
    fun join(separator: Char, first: String, second: String): String = app.dialog.CallbackAdapter.join(separator, first, second)

    @JvmStatic
    fun <T> asSingletonList(o: T): List<T> {
        return Collections.singletonList(o)
    }

    /**
     * Replaces each "%s" in order with the next argument's string form, so lenientFormat("a %s b
     * %s", 1) gives "a 1 b %s". Leftover arguments are appended in brackets, so
     * lenientFormat("x=%s", 1, 2) gives "x=1 [2]".
     */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun lenientFormat(template: String, vararg args: Any?): String {
        // The vararg array is overwritten in place with the string form of each argument. A null
        // becomes "null", and a toString that throws becomes a "<Class@hash threw ExceptionClass>"
        // marker instead of failing the whole format.
        val length = args as Array<Any?>
        for (i in length.indices) {
            val element = length[i]
            length[i] = if ((element == null)) "null" else {
                try {
                    element.toString()
                } catch (e: java.lang.Exception) {
                    // Default toString() behavior - see Object.toString()
                    val objectToString = (element::class.java.name + '@' + Integer.toHexString(
                        System.identityHashCode(element)
                    ))
                    java.util.logging.Logger.getLogger("com.google.common.base.Strings")
                        .log(
                            java.util.logging.Level.WARNING,
                            "Exception during lenientFormat for $objectToString", e
                        )
                    "<$objectToString threw ${e::class.java.name}>"
                }
            }
        }

        // start substituting the arguments into the '%s' placeholders
        val builder = java.lang.StringBuilder(
            template.length + 16 * length.size
        )
        var templateStart = 0
        var i = 0
        while (i < length.size) {
            // Placeholders are searched from the end of the previous one, so text substituted from
            // an argument is never rescanned for "%s".
            val placeholderStart = template.indexOf("%s", templateStart)
            if (placeholderStart == -1) {
                break
            }
            builder.append(template, templateStart, placeholderStart)
            builder.append(length[i])
            templateStart = placeholderStart + 2
            i++
        }
        // Copies the rest of the template, including any "%s" left over when there are fewer
        // arguments than placeholders.
        builder.append(template, templateStart, template.length)

        // if we run out of placeholders, append the extra args in square braces
        if (i < length.size) {
            builder.append(" [")
            builder.append(length[i++])
            while (i < length.size) {
                builder.append(", ")
                builder.append(length[i++])
            }
            builder.append(']')
        }
        return builder.toString()
    }

    /**
     * Reads dateInt as yyyyMMdd digits: dateInt / 10000 is the year, the middle two digits minus
     * one give Calendar's zero-based month, and the last two give the day. The time of day stays
     * that of the current moment in the default time zone.
     */
    @JvmStatic
    fun dateToMillis(dateInt: Int): Long {
        val calendar = Calendar.getInstance()
        calendar[Calendar.YEAR] = dateInt / 10000
        calendar[Calendar.MONTH] = dateInt % 10000 / 100 - 1
        calendar[Calendar.DAY_OF_MONTH] = dateInt % 100
        return calendar.timeInMillis
    }

    /**
     * Answers from the active network's isAvailable and returns false when there is no active
     * network. Any Throwable is logged and treated as "available", so the check never blocks the
     * caller.
     */
    @JvmStatic
    fun isNetworkAvailable(activity: ObvaLiaActivity): Boolean {
        try {
            val connectivityManager =
                activity.applicationContext.getSystemService(app.core2.AppHelper.decodeString("", "")) as ConnectivityManager
            val networkInfo = connectivityManager.activeNetworkInfo
            if (networkInfo != null) {
                return networkInfo.isAvailable
            }
            return false
        } catch (e: Throwable) {
            app.errors.AppHelper.logException(app.core2.AppHelper.decodeString("", ""), e)
            return true
        }
    }

    @JvmStatic
    fun logAppOpen(itemId: String) {
        logEvent("app_open", itemId)
    }

    @JvmStatic
    /** An event with no item. */
    fun logEvent(eventName: String) = logEvent(eventName, "")

    /**
     * AppConfig.isNewUser is read before the branch and used only when the event is sent. In debug
     * mode nothing reaches analytics; otherwise the event goes out through Logger2.sendEvent when
     * AppUtils.application is set.
     */
    @JvmStatic
    fun logEvent(eventName: String, itemId: String) {
        val isNewUser = AppConfig.isNewUser
        if (debugEnabled) {
            val app = AppUtils.application
            if (app != null) {
                val content = "$eventName $itemId"
                if (loggingEnabled) {
                    AppHelper.launchCoroutine(
                        GlobalScope,
                        Dispatchers.IO,
                        DebugLogTask(app, content, null), 2
                    )
                }
            }
            Logger2.log("NotLogEvent = $eventName $itemId")
        } else {
            val app = AppUtils.application
            if (app != null) {
                // The channel_network user property is set at most once per process: only when the
                // network text is non-empty, after which networkReported stays true.
                if (!AppUtils.networkReported) {
                    val pendingText = AppUtils.network
                    if (pendingText != null && pendingText.length > 0) {
                        FirebaseAnalytics.getInstance(app).setUserProperty(
                            "channel_network",
                            AppUtils.network
                        )
                        AppUtils.networkReported = true
                    }
                }

                val bundle = Bundle()
                // The item id is the "action" parameter, and for new users it is repeated as
                // "new_user".
                bundle.putString("action", itemId)
                if (isNewUser) {
                    bundle.putString("new_user", itemId)
                }
                Logger2.sendEvent(app, eventName, bundle, true)
            }
            Logger2.log("LogEvent = $eventName $itemId")
        }
    }

    /**
     * Adds the "value" revenue to a cached float. Once the sum reaches 0.01 it is sent and the
     * cache is reset; otherwise the sum is stored for the next call. For example, a cache of 0.004
     * plus 0.003 gives 0.007, which is stored. A later 0.005 makes 0.012, which is sent to
     * Firebase and Facebook, and the cache returns to 0.
     */
    @JvmStatic
    fun reportAdRevenue(context: Context, params: Bundle) {
        val currRevenue = params.getDouble("value").toFloat()
        // AdPrefs.prefs is created lazily here and below, so whichever of this code and AdPrefs
        // runs first opens the same preferences file.
        if (AdPrefs.prefs == null) {
            AdPrefs.prefs = context.getSharedPreferences("sp_tai_chi", 0)
        }
        val lastRevenue = AdPrefs.prefs!!.getFloat("taichiTroasCache", 0.0F)
        val totalRevenue = lastRevenue + currRevenue
        val statisticMessage = "TaiChiHelper admobStatistic last=$lastRevenue curr=$currRevenue all=$totalRevenue"
        if (debugEnabled) {
            Logger2.log(statisticMessage)
        }
        val total = totalRevenue.toDouble()
        if (total >= 0.01) {
            val eventParams = Bundle()
            eventParams.putDouble("value", total)
            eventParams.putString("currency", "USD")
            FirebaseAnalytics.getInstance(context).logEvent("Total_Ads_Revenue_001", eventParams)
            val sendMessage = "sendEvent--Total_Ads_Revenue_001 | $eventParams"
            if (debugEnabled) {
                Logger2.log(sendMessage)
            }

            // the total is also logged as a purchase to the Facebook SDK
            try {
                // A failure in the Facebook logger is only printed, so the cache reset below still
                // runs after Firebase has received the total.
                AppEventsLogger.newLogger(context).logPurchase(BigDecimal.valueOf(total), Currency.getInstance("USD"))
            } catch (e: Exception) {
                e.printStackTrace()
            }

            if (AdPrefs.prefsEditor == null) {
                if (AdPrefs.prefs == null) {
                    AdPrefs.prefs = context.getSharedPreferences("sp_tai_chi", 0)
                }

                AdPrefs.prefsEditor = AdPrefs.prefs!!.edit()
            }
            AdPrefs.prefsEditor!!.putFloat("taichiTroasCache", 0.0F).apply()
        } else {
            if (AdPrefs.prefsEditor == null) {
                if (AdPrefs.prefs == null) {
                    AdPrefs.prefs = context.getSharedPreferences("sp_tai_chi", 0)
                }

                AdPrefs.prefsEditor = AdPrefs.prefs!!.edit()
            }

            AdPrefs.prefsEditor!!.putFloat("taichiTroasCache", totalRevenue).apply()
        }
    }

    @JvmStatic
    fun logBin(itemId: String) {
        logEvent("bin", itemId)
    }

    @JvmStatic
    fun logDebug(itemId: String) {
        logEvent("debug", itemId)
    }

    @JvmStatic
    fun logDirectories(itemId: String) {
        logEvent("directories", itemId)
    }

    @JvmStatic
    fun logEdit(itemId: String) {
        logEvent("edit", itemId)
    }

    @JvmStatic
    fun logEditPdf(itemId: String) {
        logEvent("editpdf", itemId)
    }

    @JvmStatic
    fun logEditText(itemId: String) {
        logEvent("edittext", itemId)
    }

    @JvmStatic
    fun logEmpty(itemId: String) {
        logEvent("", itemId)
    }

    @JvmStatic
    fun logEmptyAlt(itemId: String) {
        logEvent("", itemId)
    }

    @JvmStatic
    fun logFaq(itemId: String) {
        logEvent("faq", itemId)
    }

    @JvmStatic
    fun logFeedback(itemId: String) {
        logEvent("feedback", itemId)
    }

    @JvmStatic
    fun logFile(itemId: String) {
        logEvent("file", itemId)
    }

    @JvmStatic
    fun logFileMore(itemId: String) {
        logEvent("file_more", itemId)
    }

    @JvmStatic
    fun logHome(itemId: String) {
        logEvent("home", itemId)
    }

    @JvmStatic
    fun logIap(itemId: String) {
        logEvent("iap", itemId)
    }

    @JvmStatic
    fun logNewFlow(itemId: String) {
        logEvent("newflow", itemId)
    }

    @JvmStatic
    fun logNotice(itemId: String) {
        logEvent("notice", itemId)
    }

    @JvmStatic
    fun logPermissionRate(itemId: String) {
        logEvent("permission_rate", itemId)
    }

    @JvmStatic
    fun logPreviewMore(itemId: String) {
        logEvent("preview_more", itemId)
    }

    @JvmStatic
    fun logRate(itemId: String) {
        logEvent("rate", itemId)
    }

    @JvmStatic
    fun logScanPage(itemId: String) {
        logEvent("scan_page", itemId)
    }

    @JvmStatic
    fun logSetting(itemId: String) {
        logEvent("setting", itemId)
    }

    @JvmStatic
    fun logSplash(itemId: String) {
        logEvent("splash", itemId)
    }

    /**
     * Sends the same "splash" event as logSplash.
     */
    @JvmStatic
    fun logSplashAlt(itemId: String) {
        logEvent("splash", itemId)
    }

    @JvmStatic
    fun logStorage(itemId: String) {
        logEvent("storage", itemId)
    }

    @JvmStatic
    fun logTemplate(itemId: String) {
        logEvent("template", itemId)
    }

    @JvmStatic
    fun logView(itemId: String) {
        logEvent("view", itemId)
    }

    @JvmStatic
    fun logW2p(itemId: String) {
        logEvent("w2p", itemId)
    }

    /** The debug log line of an event that is not sent. */
    @JvmStatic
    fun log(message: String) = Logger2.log(message)

    // The callers' other names for logEvent.
    @JvmStatic
    fun event(eventName: String, itemId: String) = logEvent(eventName, itemId)

    @JvmStatic
    fun trackFunnel(eventName: String, itemId: String) = logEvent(eventName, itemId)

    @JvmStatic
    fun logCategoryEvent(eventName: String, itemId: String) = logEvent(eventName, itemId)

    // Events of one category each, named as their callers call them.
    @JvmStatic
    fun logAdEvent(itemId: String) = logEvent("ad", itemId)

    @JvmStatic
    fun logAction(itemId: String) = logEvent("action", itemId)

    @JvmStatic
    fun docEvent(itemId: String) = logEvent("doc", itemId)

    @JvmStatic
    fun sheetEvent(itemId: String) = logEvent("sheet", itemId)

    @JvmStatic
    fun screenEvent(itemId: String) = logEvent("screen", itemId)

    /**
     * Both this and logConvertEvent send the "convert" event.
     */
    @JvmStatic
    fun trackEvent(itemId: String) = logEvent("convert", itemId)

    @JvmStatic
    fun logConvertEvent(itemId: String) = logEvent("convert", itemId)

    @JvmStatic
    fun logViewerEvent(itemId: String) = logEvent("viewer", itemId)

    @JvmStatic
    fun logViewerAction(itemId: String) = logEvent("viewer", itemId)

    @JvmStatic
    fun logPermissionState(itemId: String) = logEvent("permission", itemId)

    @JvmStatic
    fun logShow(itemId: String) = logEvent("show", itemId)

    /**
     * Sends the same "bin" event as logBin.
     */
    @JvmStatic
    fun logRecycleResult(itemId: String) = logEvent("bin", itemId)

    @JvmStatic
    fun logRecommendEvent(itemId: String) = logEvent("recommend", itemId)

    @JvmStatic
    fun logFileAction(itemId: String) = logEvent("file", itemId)

    /** The app's shared clock reading that the viewers keep strictly increasing. */
    @JvmStatic
    var lastTimestamp: Long
        get() = timing.Logger2.lastTimestamp
        set(value) { timing.Logger2.lastTimestamp = value }

    /** Permission results waiting to be logged when the viewer comes back from the settings screen. */
    @JvmField
    var pendingGrantLog: Boolean = false
    @JvmField
    var pendingSettingsLog: Boolean = false
    /** The permission dialog's names for the same two flags (it clears the first, sets the second). */
    @JvmStatic
    var isRequesting: Boolean
        get() = pendingGrantLog
        set(value) { pendingGrantLog = value }
    @JvmStatic
    var hasRequested: Boolean
        get() = pendingSettingsLog
        set(value) { pendingSettingsLog = value }
    /** The next return to the app shows no app-open ad (the user went to the system settings). */
    @JvmField
    var skipAppOpenAd: Boolean = false

    /**
     * Maps an ad size name to an index: "sm" gives 0 and "lg" gives 2, while "med", null and any
     * other text give 1.
     */
    @JvmStatic
    fun sizeToInt(size: String?): Int {
        return if (size == null || size == "med") {
            1
        } else if (size == "sm") {
            0
        } else if (size == "lg") {
            2
        } else {
            1
        }
    }

    /**
     * Returns the pixels for one sp, rounded to nearest. For example, a scaledDensity of 2.75
     * gives 3.25, which truncates to 3.
     */
    @JvmStatic
    fun spToPx(context: Context): Int {
        return (1.0f * context.resources.displayMetrics.scaledDensity + 0.5f).toInt()
    }

    /**
     * Appends one AdSource to list for the banner placement in config, and adds nothing when the
     * placement id is null or empty.
     */
    @JvmStatic
    fun addAdItem(list: ArrayList<AdSource>, config: BannerSettings, settings: LayoutState, adGroup: String) {
        if (config.placementId == null || (config.placementId as String).length == 0) {
            return
        }

        val go: AdSlotParams = AdSlotParams(config.placementId as String?)
        (go.extras as Bundle).putString("app_id", "YOUR_APP_ID")
        val bookId: Int = settings.layoutId
        // The layout id is put into the extras only when it is non-zero, and cover_width only when
        // the float value is positive, so absent settings leave those keys out.
        if (bookId != 0) {
            (go.extras as Bundle).putInt("layout_id", bookId)
        }
        val imgPadding = settings.floatValue
        if (imgPadding != null && imgPadding.value > 0.0f) {
            val bundle = go.extras as Bundle
            bundle.putFloat("cover_width", imgPadding.value)
        }
        list.add(AdSource(
            AdOrderSender.defaultSender,
            adGroup,
            go
        ))
    }

    /**
     * Returns the largest of start and the elements, or start itself when none are given. For
     * example, maxOf(3, 7, 2) returns 7.
     */
    @JvmStatic
    fun maxOf(start: Int, vararg elements: Int): Int {
        return elements.fold(start) { result, elem ->
            Math.max(result, elem)
        }
    }

    /**
     * Colours the text between a start marker and an end marker, with both marker strings taken
     * from app.core2.AppHelper.decodeString. startIndex is found before the start marker is
     * removed, and because the marker sits there, the same index marks the first highlighted
     * character in the stripped text. endIndex is measured after that removal. The original string
     * is returned when either marker is missing, when the end does not come after the start, or
     * when anything throws.
     */
    @JvmStatic
    fun highlightText(color: Int, searchString: String): CharSequence {
        return try {
            val startIndex = searchString.indexOf(app.core2.AppHelper.decodeString("", ""))
            if (startIndex == -1) {
                searchString
            } else {
                val plainText = searchString.replace(app.core2.AppHelper.decodeString("", ""), "")
                val endIndex = plainText.indexOf(app.core2.AppHelper.decodeString("", ""))
                if (endIndex == -1) {
                    searchString
                } else if (endIndex <= startIndex) {
                    searchString
                } else {
                    // Every occurrence of the end marker is removed, not only the first. The span
                    // covers [startIndex, endIndex) of the fully stripped text.
                    val existingMatch = plainText.replace(app.core2.AppHelper.decodeString("", ""), "")
                    val highlighted = SpannableString(existingMatch)
                    highlighted.setSpan(ForegroundColorSpan(color), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    highlighted
                }
            }
        } catch (e: Throwable) {
            searchString
        }
    }

    /**
     * Converts a clockwise rotation in degrees to the EXIF orientation tag value: 0 gives 1, 180
     * gives 3, 90 gives 6 and 270 gives 8. Any other angle gives 0.
     */
    @JvmStatic
    fun exifOrientation(degrees: Int): Int {
        return if (degrees == 0) 1 else if (degrees == 180) 3 else if (degrees == 90) 6 else if (degrees == 270) 8 else 0
    }

    /**
     * Copies in 4096-byte chunks until read returns -1. Neither stream is flushed or closed here,
     * so the caller owns both.
     */
    @JvmStatic
    @Throws(IOException::class)
    fun copyStream(input: InputStream, output: OutputStream) {
        val buffer = ByteArray(4096)
        var bytesRead: Int
        while (input.read(buffer).also { bytesRead = it } != -1) {
            output.write(buffer, 0, bytesRead)
        }
    }

    /**
     * Closes closeable and returns the error to carry forward, keeping the first one. A pending
     * error is returned even when this close fails, and this close's IOException is returned only
     * when nothing was pending.
     */
    @JvmStatic
    fun closeAndLogError(closeable: Closeable, label: String, pendingError: IOException?): IOException? {
        return try {
            closeable.close()
            pendingError
        } catch (e: IOException) {
            Log.w("PdfBox-Android", "Error closing $label", e)
            pendingError ?: e
        }
    }

    /**
     * Orders nulls first. The same reference, including both null, gives 0; a null first gives -1;
     * a null second gives 1. Otherwise the result comes from compareTo.
     */
    @JvmStatic
    fun <T : Comparable<T>> compareNullable(first: T?, second: T?): Int {
        if (first === second) {
            return 0
        }
        if (first == null) {
            return -1
        }
        if (second == null) {
            return 1
        }
        return first.compareTo(second)
    }

    /**
     * Builds today's date as a yyyyMMdd integer in the GMT+8 zone, in the same digit layout that
     * dateToMillis reads. The zero-based month is shifted by one before it is multiplied by 100.
     */
    @JvmStatic
    fun currentDateInt(): Int {
        val calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"))
        val year = calendar[Calendar.YEAR]
        return (calendar[Calendar.MONTH] + 1) * 100 + year * 10000 + calendar[Calendar.DAY_OF_MONTH]
    }

}
