/*
 * Packs many unrelated callback roles into one class: the constructors store a numeric id and a
 * target object, and each interface method casts target to the type it expects and acts on it. The
 * notification-payload readers treat target as a Bundle. They read string values with a fallback
 * from "gcm.n." keys to "gcm.notification." keys, then parse them into numbers, JSON arrays, light
 * and vibration settings or localized resource strings. Other methods bridge a Task to a coroutine
 * continuation, handle the install referrer result and route dialog confirm and dismiss events to
 * the activity chosen by id. Calling a method on an instance built with a different target type
 * throws ClassCastException.
 */
package app.support

import android.content.IntentFilter
import android.content.res.Resources
import android.graphics.Color
import android.os.Bundle
import android.os.RemoteException
import android.text.TextUtils
import android.util.Log

import androidx.work.impl.WorkDatabase

import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.facebook.FacebookSdk
import com.google.android.gms.ads.mediation.MediationInterstitialListener
import com.google.android.gms.ads.mediation.customevent.CustomEventAdapter
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.Task

import all.documentreader.filereader.office.viewer.MainActivity
import all.documentreader.filereader.office.viewer.pages.All2RateFeedbackActivity
import all.documentreader.filereader.office.viewer.scan.ObvaLiaActivity
import all.documentreader.filereader.office.viewer.scan.TakePhotoActivity
import all.documentreader.filereader.office.viewer.wps.pdf.view.JaldeTro2Activity
import all.documentreader.filereader.office.viewer.wps.dratetro.PDFToBeldeRaActivity
import all.documentreader.filereader.office.viewer.wps.wps.WPSViewer2Activity
import all.documentreader.filereader.office.viewer.wps.wps.convert.BeldeRaActivity

import app.billing.BillingManager
import app.billing.FeatureGate
import app.billing.openFeature
import app.click.TaggedCallback
import app.click.TaggedHolder
import app.common.PermissionUtils
import app.core2.AppHelper
import app.core2.AppUpdateListenerRegistry
import app.core2.CallbackAdapter
import app.core2.ContextHolder
import kotlinx.coroutines.CancellableContinuation
import app.crash.ErrorReporter
import app.dialog.CleanupDialog
import app.dialog.ProgressDialog
import app.events.ActionListener
import app.filedata.AppConfig
import app.filedata.FeatureFunnel
import app.imaging.ImageActionListener
import app.log.AppLog
import com.tom_roush.pdfbox.cos.COSBase
import com.tom_roush.pdfbox.cos.COSDictionary
import com.tom_roush.pdfbox.cos.COSName
import com.tom_roush.pdfbox.pdmodel.common.COSObjectable
import app.permission.DialogCallback
import app.playcore.PlayLogger
import app.playcore.ValueProvider
import app.results.ResultListener
import app.results.ResultProvider
import app.sync.LoadState
import app.tasks4.StateReader
import app.tasks4.StateStore
import kotlin.text.contains
import app.ui.AppHelper as ServiceRegistry
import app.ui.callback.ViewCallback
import app.viewer.base.BaseViewer2Activity

import model.FileItem

import java.io.IOException
import java.util.Arrays
import java.util.MissingFormatArgumentException

import org.json.JSONArray
import org.json.JSONException

open class NotificationParams : ValueProvider, CustomEventInterstitialListener,
    DialogCallback, OnCompleteListener<Any?>, COSObjectable, ActionListener, ImageActionListener,
    InstallReferrerStateListener, ViewCallback, OnFailureListener {

    /**
     * Selects the branch taken in onDismiss, onConfirm and invoke; the typed constructors set it
     * to fixed values.
     */
    @JvmField
    val id: Int
    /**
     * The object each callback acts on; its runtime type must match what the invoked method casts
     * it to, or the cast throws.
     */
    @JvmField
    var target: Any? = null

    constructor() {
        // The no-argument form gets id 5 and leaves target null, so target must be assigned before
        // any method that casts it.
        this.id = 5
    }

    constructor(type: Int, owner: Any?, extra: Any?) {
        this.id = type
        this.target = owner
    }

    constructor(owner: Any?, type: Int) {
        this.id = type
        this.target = owner
    }

    // 0
    constructor(workDatabase: WorkDatabase) {
        this.id = 0
        this.target = workDatabase
    }

    // 6
    constructor(adapter: CustomEventAdapter, listener: MediationInterstitialListener) {
        this.id = 6
        this.target = listener
    }

    // 7
    constructor(data: Bundle?) {
        this.id = 7
        // A null Bundle is rejected up front with a NullPointerException naming "data".
        if (data == null) {
            throw NullPointerException("data")
        }
        // Storing a copy keeps later changes to the caller's Bundle out of the values read here.
        this.target = Bundle(data)
    }

    // 13
    constructor(dictionary: COSDictionary, subtype: COSName) {
        this.id = 13
        // The dictionary is wrapped in a TaggedHolder so that getCOSObject can unwrap it later.
        this.target = TaggedHolder(dictionary, 12)
        val typeKey = COSName.TYPE
        val typeName = COSName.ANNOT.name
        // Writes the Type entry as the PDF name for Annot, and below it the Subtype entry from the
        // given name; both changes go into the caller's dictionary in place.
        dictionary.setItem(typeKey, if (typeName != null) COSName.getPDFName(typeName) else null)
        val subtypeKey = COSName.SUBTYPE
        val subtypeName = subtype.name
        dictionary.setItem(subtypeKey, if (subtypeName != null) COSName.getPDFName(subtypeName) else null)
    }

    fun getBoolean(key:String): Boolean {
        val string = getString(key)
        // Accepts "1" or "true" in any letter case; a missing key gives null, which parseBoolean
        // treats as false.
        return "1" == string || java.lang.Boolean.parseBoolean(string)
    }

    private fun noop() {

    }

    fun getEventTime(): Long? {
        val string = getString("gcm.n.event_time")
        // An empty or missing value goes straight to null; a value such as "12345" becomes 12345L,
        // and a non-numeric one is logged before null is returned.
        if (!TextUtils.isEmpty(string)) {
            try {
                return string!!.toLong()
            } catch (e: NumberFormatException) {
                Log.w(
                    "NotificationParams", "Couldn't parse value of " + stripPrefix("gcm.n.event_time") + "(" + string + ") into a long"
                )
            }
        }
        return null
    }

    fun getInteger(key: String): Int? {
        var string: String? = getString(key)
        if (!TextUtils.isEmpty(string)) {
            try {
                // "42" becomes 42; "4.2" or "abc" throws NumberFormatException, which is logged
                // with the prefix stripped, and the method returns null.
                return string!!.toInt()
            } catch (e: NumberFormatException) {
                Log.w(
                    "NotificationParams", "Couldn't parse value of " + stripPrefix(key) + "(" + string + ") into an int"
                )
            }
        }
        return null
    }

    fun getJsonArray(key: String): JSONArray? {
        val string = getString(key)
        if (!TextUtils.isEmpty(string)) {
            try {
                // Any text that is not a JSON array, including a JSON object, throws JSONException
                // here and falls through to null.
                return JSONArray(string)
            } catch (e: JSONException) {
                Log.w("NotificationParams", "Malformed JSON for key " + stripPrefix(key) + ": " + string + ", falling back to default")
            }
        }
        return null
    }

    /**
     * Expects exactly three entries: for ["#FF0000", 100, 200] it returns [-65536, 100, 200].
     * Positions 1 and 2 use optInt, so non-numeric entries become 0. Any other length, an
     * unparsable color string or a parsed color equal to -16777216 is logged and yields null.
     */
    fun getLightSettings(): IntArray? {
        val array = getJsonArray("gcm.n.light_settings")
        if (array != null) {
            val settings = IntArray(3)
            try {
                if (array.length() == 3) {
                    val parseColor = Color.parseColor(array.optString(0))
                    if (parseColor != -16777216) {
                        settings[0] = parseColor
                        settings[1] = array.optInt(1)
                        settings[2] = array.optInt(2)
                        return settings
                    }
                    throw IllegalArgumentException("Transparent color is invalid")
                }
                // Reached when the length is not 3; it is thrown so that the shared catch below
                // logs it and returns null.
                throw JSONException("lightSettings don't have all three fields")
            } catch (e: JSONException) {
                Log.w("NotificationParams", "LightSettings is invalid: $array. Skipping setting LightSettings")
            } catch (e: IllegalArgumentException) {
                Log.w("NotificationParams", "LightSettings is invalid: $array. " + e.message + ". Skipping setting LightSettings")
            }
        }
        return null
    }

    /**
     * A literal value under the key wins. Otherwise the key's "_loc_key" entry names a string
     * resource in packageName, formatted with the "_loc_args" entries when they exist. Example:
     * with no "gcm.n.body", but "gcm.n.body_loc_key" = "greeting" and "gcm.n.body_loc_args" =
     * ["5"], the result is resources.getString(id of greeting, "5").
     */
    fun getLocalizedString(resources: Resources, packageName: String, key: String): String? {
        val string = getString(key)
        if (!TextUtils.isEmpty(string)) {
            return string
        }
        val locKey = getLocKey(key)
        return if (TextUtils.isEmpty(locKey)) {
            null
        } else {
            val identifier = resources.getIdentifier(locKey!!, "string", packageName)
            // getIdentifier returns 0 when no string resource of that name exists, so null lets
            // the caller use its own default.
            if (identifier == 0) {
                Log.w("NotificationParams", stripPrefix("${key}_loc_key") + " resource not found: " + key + " Default value will be used.")
                return null
            }
            val locArgs = getLocArgs(key)
            if (locArgs == null) {
                resources.getString(identifier)
            } else {
                try {
                    // Throws MissingFormatArgumentException when the format needs more arguments
                    // than locArgs supplies; that is caught below and turned into null.
                    resources.getString(identifier, *locArgs)
                } catch (e: MissingFormatArgumentException) {
                    Log.w(
                        "NotificationParams", "Missing format argument for " + stripPrefix(key) + ": " + Arrays.toString(
                            locArgs
                        ) + " Default value will be used.", e
                    )
                    null
                }
            }
        }
    }

    /**
     * Converts each element with optString, so [5, true] becomes ["5", "true"]. The result is
     * typed Array<Any?> so it can be spread into the vararg of Resources.getString.
     */
    fun getLocArgs(key: String): Array<Any?>? {
        val array = getJsonArray("${key}_loc_args") ?: return null
        val length = array.length()
        val args = arrayOfNulls<String>(length)
        for (i in 0 until length) {
            args[i] = array.optString(i)
        }
        @Suppress("UNCHECKED_CAST")
        return args as Array<Any?>
    }

    fun getLocKey(key: String): String? {
        // Goes through getString, so the "gcm.n." to "gcm.notification." fallback applies to the
        // derived key as well.
        return getString("${key}_loc_key")
    }

    /**
     * Reads from the Bundle held in target. When the key is absent and starts with "gcm.n.", the
     * same name under "gcm.notification." is tried: if "gcm.n.title" is missing but
     * "gcm.notification.title" exists, the latter is read. If neither exists, the original key is
     * read and yields null.
     */
    fun getString(key: String?): String? {
        val bundle = target as Bundle
        var key2 = key
        // containsKey is checked first, so a present "gcm.n." key always wins over its
        // alternative.
        if (!bundle.containsKey(key2) && key2!!.startsWith("gcm.n.")) {
            val replace = if (key2.startsWith("gcm.n.")) key2.replace("gcm.n.", "gcm.notification.") else key2
            if (bundle.containsKey(replace)) {
                key2 = replace
            }
        }
        return bundle.getString(key2)
    }

    /**
     * Needs at least two entries: [0, 500, 200] gives longArrayOf(0, 500, 200), while [] or [300]
     * are logged and return null. Entries that are not numbers become 0 through optLong.
     */
    fun getVibrateTimings(): LongArray? {
        val array = getJsonArray("gcm.n.vibrate_timings")
        if (array == null) {
            return null
        }
        return try {
            if (array.length() <= 1) {
                throw JSONException("vibrateTimings have invalid length")
            }
            val length = array.length()
            val timings = LongArray(length)
            for (i in 0 until length) {
                timings[i] = array.optLong(i)
            }
            timings
        } catch (e: JSONException) {
            Log.w(
                "NotificationParams", "User defined vibrateTimings is invalid: $array. Skipping setting vibrateTimings."
            )
            null
        } catch (e: NumberFormatException) {
            Log.w(
                "NotificationParams", "User defined vibrateTimings is invalid: $array. Skipping setting vibrateTimings."
            )
            null
        }
    }

    /**
     * Bridges a finished Task to a suspended coroutine. An exception resumes it with failure, a
     * cancelled task without an exception cancels the continuation, and otherwise it resumes with
     * the task's result.
     */
    override fun onComplete(task: Task<Any?>) {
        val e = task.exception
        @Suppress("UNCHECKED_CAST")
        val continuation = target as CancellableContinuation<Any?>
        if (e == null) {
            if (task.isCanceled) {
                continuation.cancel(null)
            } else {
                continuation.resumeWith(Result.success(task.result))
            }
        } else {
            continuation.resumeWith(Result.failure(e))
        }
    }

    override fun onFailure(exc: Exception) {
        // Any failure only clears the loading flag on the LoadState target; the exception itself
        // is not inspected.
        val state = target as LoadState
        state.isLoading = false
    }

    override fun onInstallReferrerServiceDisconnected() {

    }

    /**
     * Only response code 0 reads the referrer. Code 2 only sets is_referrer_updated, and any other
     * code goes straight to closing the connection.
     */
    override fun onInstallReferrerSetupFinished(responseCode: Int) {
        // Returns before any work, including endConnection, while ErrorReporter reports this
        // instance as crashing.
        if (ErrorReporter.isCrashing(this)) {
            return
        }
        val client = target as InstallReferrerClient
        try {
            when (responseCode) {
                0 -> try {
                    val installReferrer = client.installReferrer
                    val referrerUrl = installReferrer.installReferrer
                    // The referrer is stored only when it contains "fb" or "facebook"
                    // (case-sensitive), but is_referrer_updated is set to true either way.
                    if (referrerUrl != null && (referrerUrl.contains("fb", false) || referrerUrl.contains("facebook", false))) {
                        val editor = FacebookSdk.getApplicationContext().getSharedPreferences("com.facebook.sdk.appEventPreferences", 0).edit()
                        editor.putString("install_referrer", referrerUrl)
                        editor.apply()
                    }
                    val editor2 = FacebookSdk.getApplicationContext().getSharedPreferences("com.facebook.sdk.appEventPreferences", 0).edit()
                    editor2.putBoolean("is_referrer_updated", true)
                    editor2.apply()
                } catch (exception: RemoteException) {
                    // A RemoteException while reading the referrer returns at once, so neither the
                    // updated flag nor endConnection is reached.
                    return
                }
                2 -> {
                    val editor3 = FacebookSdk.getApplicationContext().getSharedPreferences("com.facebook.sdk.appEventPreferences", 0).edit()
                    editor3.putBoolean("is_referrer_updated", true)
                    editor3.apply()
                }
            }
            try {
                // Errors while closing are swallowed, so they never reach the outer Throwable
                // handler.
                client.endConnection()
            } catch (exception2: Exception) {
            }
        } catch (th: Throwable) {
            // Anything else thrown in this callback goes to ErrorReporter instead of propagating
            // to the caller.
            ErrorReporter.handle(this, th)
        }
    }

    override fun dismiss() {
        val text = AppHelper.decodeString("", "")
        (target as ObvaLiaActivity).trackActionWithFlag(text, null)
    }

    /**
     * enabled is false whenever ServiceRegistry.service is null. The pendingStateRestore flag
     * makes the feature opening below run at most once per activity instance.
     */
    override fun reload() {
        val text = AppHelper.decodeString("", "")
        val activity = target as ObvaLiaActivity
        val enabled =
            if (ServiceRegistry.service != null) BillingManager.provider.get(activity).getProductBoolean(AppHelper.decodeString("", ""), AppHelper.decodeString("", "")) else false
        activity.trackActionWithFlag(text, enabled)
        if (!activity.pendingStateRestore) {
            activity.pendingStateRestore = true
            if (ServiceRegistry.service != null) {
                val value = AppHelper.decodeString("", "")
                // openFeature is skipped when the decoded text is empty.
                if (value.length > 0) {
                    FeatureGate.openFeature(activity, value)
                }
            }
        }
    }

    /**
     * Unwraps the dictionary that the COSDictionary constructor stored inside a TaggedHolder.
     */
    override fun getCOSObject(): COSBase {
        return (target as TaggedHolder).target as COSDictionary
    }

    /**
     * Id 4 builds a new StateStore from the context of the StateReader held in a TaggedHolder.
     * Every other id delegates to a ResultProvider target and throws IllegalStateException when
     * target is null.
     */
    override fun invoke(): Any? {
        if (this.id != 4) {
            val provider = this.target as ResultProvider?
            if (provider != null) {
                return provider.get()
            }
            throw IllegalStateException()
        } else {
            return StateStore(((this.target as TaggedHolder).target as StateReader).context)
        }
    }

    /**
     * Logs the message, then reports the failure to the CallbackAdapter target with true as the
     * second argument.
     */
    override fun onInitFailed(message: String?) {
        val e = "initFailed error = " + message

        AppLog.debug(e)
        (this.target as CallbackAdapter).onQueryFailed(message, true)
    }

    /**
     * Each call builds a new registry that listens for the Play Core install-status broadcast,
     * using the context reached through TaggedCallback and ContextHolder.
     */
    override fun createValue(): Any {
        val context = ((this.target as TaggedCallback).target as ContextHolder).context
        return AppUpdateListenerRegistry(
            PlayLogger("AppUpdateListenerRegistry"), IntentFilter("com.google.android.play.core.install.ACTION_INSTALL_STATUS"),
            context
        )
    }

    /**
     * Routes a dialog dismissal by id. Ids 9, 10, 14 and 15 clear the permission-dialog flag, and
     * id 12 does nothing. Any id without a branch, including 5 from the no-argument constructor,
     * treats target as a TakePhotoActivity and presses back.
     */
    override fun onDismiss() {
        when (this.id) {
            9 -> {
                val activity = target as JaldeTro2Activity
                activity.isPermissionDialogShown = false
            }
            10 -> {
                (target as PDFToBeldeRaActivity).isPermissionDialogShown = false
            }
            12 -> {
            }
            14 -> {
                val activity = target as WPSViewer2Activity
                activity.isPermissionDialogShown = false
            }
            15 -> {
                val activity = this.target as BeldeRaActivity
                activity.isPermissionDialogShown = false
            }
            19 -> {
                // For the main screen: resets AppConfig.retryLimit, refreshes whichever tab is
                // selected, marks a refresh as pending when shouldRefresh agrees, then reports the
                // funnel event. A null tab fragment or refresh state simply skips its step.
                AppConfig.retryLimit = 0
                val activity = this.target as MainActivity
                if (activity.selectedTab == 1) {
                    val firstTab = activity.allFilesFragment
                    firstTab?.updatePermissionHints(activity, AppConfig.initialized)
                }
                if (activity.selectedTab == 2) {
                    activity.toolsFragment?.resetFeatureFlags()
                }
                if (MainActivity.shouldRefresh(activity)) {
                    val refreshState = activity.refreshState
                    refreshState?.pending = true
                }
                FeatureFunnel.reportSearch()
            }
            29 -> {
                // The settings' recent-files dialog closed: the row's new-mark stays hidden
                (target as app.filelist.actions.SettingFragment).pathLabel?.visibility = android.view.View.GONE
            }
            else -> {
                (target as TakePhotoActivity).onBackPressed()
            }
        }
    }

    /**
     * Each branch sets a flag on the activity and requests a permission, with code 1345 for
     * storage and 1001 for camera. Any id without a branch, including 29, falls to the
     * TakePhotoActivity branch.
     */
    override fun onConfirm() {
        when (this.id) {
            9 -> {
                val activity: BaseViewer2Activity = target as JaldeTro2Activity
                activity.permissionRequesting = true
                PermissionUtils.requestStoragePermission(activity, 1345, false)
            }
            10 -> {
                val activity = target as PDFToBeldeRaActivity
                activity.storagePermissionRequested = true
                PermissionUtils.requestStoragePermission(activity, 1345, false)
            }
            12 -> {
                val activity = target as All2RateFeedbackActivity
                activity.mediaPermissionFlag = true
                PermissionUtils.requestCameraPermission(activity, 1001, false)
            }
            14 -> {
                val activity: BaseViewer2Activity = target as WPSViewer2Activity
                activity.permissionRequesting = true
                PermissionUtils.requestStoragePermission(activity, 1345, false)
            }
            15 -> {
                val activity = target as BeldeRaActivity
                activity.isRequestingPermission = true
                PermissionUtils.requestStoragePermission(activity, 1345, false)
            }
            19 -> {
                val activity = target as MainActivity
                activity.isRequestingPermission = true
                PermissionUtils.requestStoragePermission(activity, 1345, false)
                activity.updateFlags(256)
            }
            else -> {
                val activity = target as TakePhotoActivity
                activity.permissionAskedOnce = true
                PermissionUtils.requestCameraPermission(activity, 1001, false)
                // resultPending is set after the request call, while permissionAskedOnce above is
                // set before it.
                activity.resultPending = true
            }
        }
    }

    /**
     * Forwards a delete action to the CleanupDialog's listener; nothing happens when no listener
     * is set.
     */
    fun dispatchEvent(entity: ProgressDialog, d: Boolean, list: List<FileItem>) {
        AppHelper.decodeString("", "")
        val dialog = this.target as CleanupDialog
        dialog.listener?.onDeleteAction(entity, d, list)
    }

    /**
     * Returns a copy that keeps only "from" and keys starting with "google.c.a.": {from,
     * google.c.a.e, gcm.n.title} gives {from, google.c.a.e}. The original Bundle is left
     * untouched.
     */
    fun filterBundle(): Bundle {
        val bundle = this.target as Bundle
        val bundle2 = Bundle(bundle)
        // Iterates the original's key set while removing from the copy, so the collection being
        // iterated is never modified.
        val it = bundle.keySet().iterator()
        while (it.hasNext()) {
            val next = it.next()
            if (!next.startsWith("google.c.a.") && next != "from") {
                bundle2.remove(next)
            }
        }
        return bundle2
    }

    companion object {

        @JvmStatic
        fun hasEventFlag(data: Bundle): Boolean {
            return "1" == data.getString("gcm.n.e") || "1" == data.getString("gcm.n.e".replace("gcm.n.", "gcm.notification."))
        }

        @JvmStatic
        fun stripPrefix(key: String): String {
            // Removes the six characters of "gcm.n.", so "gcm.n.event_time" becomes "event_time";
            // other keys, including "gcm.notification." ones, come back unchanged.
            return if (key.startsWith("gcm.n.")) key.substring(6) else key
        }
    }
}
