/*
 * Groups stateless helpers for a country check, a Play Store and Play services check, printing a
 * file through the system print service, and choosing between a rate screen and a feedback screen.
 * launchRateOrFeedback is the main consumer: depending on the referrer source and a shared tag, it
 * decides from the ad config network, or from the ad config tag, then a cached preference, and
 * only when nothing is cached does it call isTargetCountry and store the answer. Both screens get
 * the same extras and the same request code, so the caller's result handling cannot tell which
 * screen was opened.
 */
package app.util3

import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.pages.All2FeedbackActivity
import all.documentreader.filereader.office.viewer.pages.All2RateFeedbackActivity
import all.documentreader.filereader.office.viewer.utils.debug.DebugSettings
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.print.PrintAttributes
import android.print.PrintManager
import android.text.TextUtils
import app.ads.AdConfig2
import app.common.PrefsHelper
import app.filedata.PrefStore
import app.log.Logger2
import printing.FilePrintAdapter
import app.referrer.ReferrerManager
import app.core2.AppHelper.Companion.decodeString
import app.ui2.BaseActivity
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import java.util.Locale

/**
 * Holds no fields; every helper reads what it needs at call time from its arguments, preferences
 * or the ad config holder.
 */
object AppUtils {

    // True when the SIM, system or locale country is in the fixed list below
    fun isTargetCountry(context: Context): Boolean {
        // The whole check runs inside one try, so an exception from any lookup makes the result
        // false instead of reaching the caller.
        try {
            // contains uses exact, case-sensitive equality, so each lookup must return codes in
            // the same form as these entries.
            val list = listOf(
                decodeString("", ""), decodeString("", ""), decodeString("", ""),
                decodeString("", ""), decodeString("", ""), decodeString("", ""),
                decodeString("", ""), decodeString("", ""), decodeString("", ""),
                decodeString("", ""), decodeString("", ""), decodeString("", ""),
                decodeString("", ""), decodeString("", ""), decodeString("", ""),
                decodeString("", ""), decodeString("", ""), decodeString("", "")
            )
            // The sources are checked in order: SIM, then system, then locale. The first match
            // returns true. For example, if the SIM country is empty and the system country is
            // listed, the locale is never read.
            val simCountry = DeviceUtils.getSimCountry(context)
            Logger2.log(decodeString("", "") + simCountry)
            if (!TextUtils.isEmpty(simCountry)) {
                if (list.contains(simCountry)) {
                    decodeString("", "")
                    return true
                }
            }
            val systemCountry = DeviceUtils.getSystemCountry()
            Logger2.log(decodeString("", "") + systemCountry)
            if (!TextUtils.isEmpty(systemCountry)) {
                if (list.contains(systemCountry)) {
                    decodeString("", "")
                    return true
                }
            }
            val country = Locale.getDefault().country
            // A language-only locale has an empty country, and the empty check below then skips
            // it.
            val finalCountry = if (TextUtils.isEmpty(country)) "" else country
            Logger2.log(decodeString("", "") + finalCountry)
            if (!TextUtils.isEmpty(finalCountry)) {
                if (list.contains(finalCountry)) {
                    decodeString("", "")
                    return true
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        decodeString("", "")
        return false
    }

    /** For a screen that is not a FragmentActivity (a dialog's activity): asks through the Context form. */
    fun isGooglePlayAvailable(context: android.app.Activity): Boolean =
        isGooglePlayAvailable(context as Context)

    /**
     * A false result comes from the first step that fails: the Play Store package is missing, the
     * services package is missing, or services do not report SUCCESS.
     */
    fun isGooglePlayAvailable(context: Context): Boolean {
        DebugSettings.init(context)
        val packageManager: PackageManager = context.getPackageManager()
        try {
            // getPackageInfo throws when the package is not installed, and the catch turns that
            // into false.
            packageManager.getPackageInfo(
                "com.android.vending",
                PackageManager.GET_ACTIVITIES
            )
        } catch (ignored: Throwable) {
            return false
        }
        try {
            context.getPackageManager()
                .getPackageInfo(
                    "com.google.android.gms",
                    PackageManager.GET_ACTIVITIES
                )
        } catch (ignored: Throwable) {
            return false
        }
        try {
            val apiAvailability = GoogleApiAvailability.getInstance()
            val resultCode = apiAvailability.isGooglePlayServicesAvailable(context)
            // Only SUCCESS gives true. Outdated, disabled or otherwise failing services fall
            // through to false.
            if (resultCode == ConnectionResult.SUCCESS) {
                return true
            }
            apiAvailability.isUserResolvableError(resultCode)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return false
    }

    fun printFile(activity: Context, filePath: String, fileName: String) {
        try {
            val printManager = activity.getSystemService(decodeString("", "")) as PrintManager
            // Only the color mode is set. Page size and margins are left to the system print
            // dialog.
            val printAttributes = PrintAttributes.Builder()
                .setColorMode(PrintAttributes.COLOR_MODE_COLOR)
                .build()
            val printDocumentAdapter = FilePrintAdapter(filePath)
            // The job name is the app name, a dash and the file name. For example, app_name
            // "Reader" and fileName "notes.pdf" give "Reader-notes.pdf".
            printManager.print(
                activity.getString(R.string.app_name) + "-" + fileName,
                printDocumentAdapter, printAttributes
            )
            // Usage is recorded only after print returns normally. A throw skips straight to the
            // catch, so a failed attempt is never counted.
            ToolsUsageTracker.logCoreEvent(decodeString("", ""))
            ToolsUsageTracker.trackToolsUse(activity)
        } catch (e: Throwable) {
            // The error is logged and swallowed, and the caller gets no signal that printing
            // failed.
            app.errors.AppHelper.logException(decodeString("", ""), e)
        }
    }

    fun launchRateOrFeedback(tagStrings: BaseActivity, from: Int) {
        val privacyUrl = decodeString("", "")
        val packageName =
            tagStrings.applicationInfo?.packageName + decodeString(
                "",
                ""
            )
        // Five feedback endpoint URLs are added in a fixed order and passed as one string list
        // extra to whichever screen opens.
        val arrayList = ArrayList<String>()
        arrayList.add(tagStrings.getString(R.string.fbk_service_url))
        arrayList.add(tagStrings.getString(R.string.fbk_service_url_error))
        arrayList.add(tagStrings.getString(R.string.fbk_service_url_user))
        arrayList.add(tagStrings.getString(R.string.fbk_service_url_feedback_ratting))
        arrayList.add(tagStrings.getString(R.string.fbk_service_url_feedback_suggestion))
        val context = tagStrings.applicationContext
        DebugSettings.init(context)
        val tag = SharedText.text
        DebugSettings.init(context)
        val referrerType = ReferrerManager.resolveSource()
        var shouldShow: Boolean
        // A source of 2 or a matching shared tag bypasses the cached preference and the country
        // check entirely.
        if (referrerType == 2 || tag == decodeString("", "")) {
            // The default is true. A non-empty network replaces it with whether the network equals
            // the decoded value. An empty network, or an exception, leaves true in place.
            shouldShow = true
            val config = AdConfig2.holder.get()
            try {
                if (!TextUtils.isEmpty(config.network)) {
                    shouldShow = config.network == decodeString("", "")
                }
            } catch (e: Throwable) {
            }
            Logger2.log(decodeString("", "") + shouldShow)
        } else {
            val config = AdConfig2.holder.get()
            // If reading the config throws, skipByTag is false and the cached path below runs.
            val skipByTag = try {
                !TextUtils.isEmpty(config.tag) && config.tag == decodeString("", "")
            } catch (e: Throwable) {
                false
            }
            if (skipByTag) {
                shouldShow = true
                decodeString("", "")
            } else {
                // Cached country check: 1 shows the rate screen, -1 the feedback screen
                val prefsHelper =
                    PrefsHelper.getInstance(PrefStore.holder.get(context).appContext)
                val craftEIModeKey = PrefStore.prefKey60
                // A value of 0 means no answer is stored yet. The country check then runs once and
                // its result is persisted, and later calls reuse it even if the SIM or locale
                // changes.
                val cached = prefsHelper.getInt(0, craftEIModeKey)
                if (cached > 0) {
                    decodeString("", "")
                    shouldShow = true
                } else if (cached < 0) {
                    decodeString("", "")
                    shouldShow = false
                } else {
                    shouldShow = isTargetCountry(context)
                    PrefsHelper.putInt(
                        PrefsHelper.getInstance(PrefStore.holder.get(context).appContext),
                        craftEIModeKey,
                        if (shouldShow) 1 else -1
                    )
                }
            }
        }

        // The two branches differ only in the target activity class. The extras and the request
        // code 3245 are identical, so onActivityResult must not rely on the code to tell the
        // screens apart.
        val intent: Intent
        if (!shouldShow) {
            intent = Intent(tagStrings, All2FeedbackActivity::class.java)
            intent.putExtra(decodeString("", ""), privacyUrl)
            intent.putExtra(decodeString("", ""), packageName)
            intent.putStringArrayListExtra(decodeString("", ""), arrayList)
            intent.putExtra(decodeString("", ""), from)
            intent.putExtra(decodeString("", ""), false)
            intent.putExtra(decodeString("", ""), 5)
            intent.putExtra(decodeString("", ""), 0)
            tagStrings.startActivityForResult(
                intent,
                3245
            )
        } else {
            intent = Intent(tagStrings, All2RateFeedbackActivity::class.java)
            intent.putExtra(decodeString("", ""), privacyUrl)
            intent.putExtra(decodeString("", ""), packageName)
            intent.putStringArrayListExtra(decodeString("", ""), arrayList)
            intent.putExtra(decodeString("", ""), from)
            intent.putExtra(decodeString("", ""), false)
            intent.putExtra(decodeString("", ""), 5)
            intent.putExtra(decodeString("", ""), 0)
            tagStrings.startActivityForResult(
                intent,
                3245
            )
        }
    }
}
