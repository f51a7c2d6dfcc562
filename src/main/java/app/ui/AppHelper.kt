/*
 * Holds app-wide helpers that act only when the mutable service field is non-null. Otherwise they
 * return -1, false, null or nothing, so service must be assigned before any helper has an effect.
 * proLiveData and pathLiveData are shared observable values starting at false and an empty string.
 * With service set, calls reach ad and billing managers, status bar utilities, dialog builders,
 * preference stores and event logging. recordFeatureUsage keeps once-only logging state in
 * preferences across calls.
 */
package app.ui

import app.core2.AppHelper as CoreAppHelper
import all.documentreader.filereader.office.viewer.MainActivity
import all.documentreader.filereader.office.viewer.ProApplication
import all.documentreader.filereader.office.viewer.ad.AdHelper
import all.documentreader.filereader.office.viewer.ad.AdState
import all.documentreader.filereader.office.viewer.ad.ToolAdManager
import all.documentreader.filereader.office.viewer.convert.ImgToPDFChooseActivity
import all.documentreader.filereader.office.viewer.convert.utils.TPUnPeekLiveData
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import androidx.core.content.ContextCompat
import app.base.EdgeToEdgeActivity
import app.billing.BillingManager
import app.callback.DialogCallbacks
import app.common.PrefsHelper
import app.config.AdConfig2
import app.convert.pdf.BaseDocActivity
import app.dialog.CustomDialog
import app.filedata.AppConfig
import app.filedata.NotificationTracker
import app.filedata.PrefStore
import functions.Action0
import app.pdf.Image2PdfModuleCallbackImpl
import app.storage3.StorageHelper
import app.ui2.BaseActivity
import app.util3.StatusBarUtils
import app.util4.CommonUtils
import app.work.dao.AdSlotParams
import app.text.StringCodec

object AppHelper {

    val proLiveData: TPUnPeekLiveData<Boolean> = TPUnPeekLiveData(false)
    val pathLiveData: TPUnPeekLiveData<String> = TPUnPeekLiveData("")

    var service: Image2PdfModuleCallbackImpl? = null
    var premiumService: Image2PdfModuleCallbackImpl? = null
    var application: ProApplication? = null

    /**
     * Returns -1 when service is null or the context is not an Activity. Otherwise a block reason
     * from AdHelper takes precedence over ToolAdManager's showAd result.
     */
    fun getAdStyle(context: Context): Int {
        service?.let {
            val activity = context as? Activity
            if (activity != null) {
                val toolAdConfig = ToolAdManager.factory.getInstance(activity)
                AdHelper.checkAdBlockReason(toolAdConfig, activity)?.let { return it }
                return toolAdConfig.showAd(activity)
            }
        }
        return -1
    }

    /** Whether [launchPicker] can open the picker: the conversion module is there. */
    @JvmStatic
    fun canLaunchPicker(context: BaseActivity): Boolean = service != null

    @JvmStatic
    fun launchPicker(context: BaseActivity) {
        if (service == null) return
        MainActivity.openPicker(context, 100)
    }

    fun applyTheme(activity: EdgeToEdgeActivity) {
        if (service == null) return
        StatusBarUtils.hideNavigationBar(activity)
    }

    fun setAdShown(context: Context) {
        if (service == null) return
        AdState.getInstance(context).adShown = true
    }

    fun setTrackingEnabled(enabled: Boolean) {
        if (service == null) return
        StorageHelper.dirsChecked = enabled
    }

    fun isNightMode(activity: Activity): Boolean {
        if (service == null) return false
        val uiMode = activity.resources.configuration.uiMode
        // The mask keeps only the night bits of uiMode. For example, 0x21 (night yes plus normal
        // type) masks to 0x20, which is UI_MODE_NIGHT_YES, so the result is true.
        return (uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
    }

    fun applyStatusBar(context: EdgeToEdgeActivity) {
        if (service == null) return
        val bgColor = ContextCompat.getColor(context, 2131034382)
        val uiMode = context.resources.configuration.uiMode
        // The flag passed is the inverse of isNightMode's test: true unless the night bits of
        // uiMode equal UI_MODE_NIGHT_YES.
        StatusBarUtils.setBarColorAndAppearance(context, bgColor, (uiMode and Configuration.UI_MODE_NIGHT_MASK) != Configuration.UI_MODE_NIGHT_YES)
        StatusBarUtils.hideNavigationBar(context)
    }

    @JvmStatic
    fun reportItem(category: String?, itemId: String) {
        if (service == null) return
        // A null category is logged as an empty string rather than being skipped.
        CommonUtils.logEvent(category.orEmpty(), itemId)
    }

    fun createDialog(activity: BaseDocActivity, isInput: Boolean, style: Int, onPrimary: Action0<*>, onSecondary: Action0<*>): Dialog? {
        // The branches differ only in the first DialogCallbacks argument, 5 for input dialogs and
        // 0 otherwise. A null service yields a null dialog.
        val result: Dialog? = service?.let {
            if (isInput) {
                CustomDialog.Builder.create(activity, null, style, DialogCallbacks(5, onPrimary, onSecondary))
            } else {
                CustomDialog.Builder.create(activity, null, style, DialogCallbacks(0, onPrimary, onSecondary))
            }
        }
        return result
    }

    fun shouldShowAds(context: Context): Boolean {
        return if (service != null) {
            // True if billing is restricted, AdConfig2 is disabled or billing is not ready.
            // Evaluation stops at the first true, so isReady is queried only when the first two
            // are false.
            BillingManager.getInstance(context).isRestricted() ||
            !AdConfig2.get().isEnabled() ||
            !BillingManager.getInstance(context).isReady()
        } else {
            false
        }
    }

    fun isAvailable(context: Context): Boolean {
        return service?.isAdReady(1, context) ?: false
    }

    fun convertToPdf(activity: ImgToPDFChooseActivity) {
        val encoded: String
        val key: String
        if (Build.VERSION.SDK_INT >= 30) {
            encoded = ""
            key = ""
        } else {
            encoded = ""
            key = ""
        }
        // The event name is decoded before the service check, so decoding runs even when nothing
        // is logged.
        val event = CoreAppHelper.decodeString(encoded, key)
        service?.let {
            NotificationTracker.logItemEvent(activity, event, AppConfig.initialized, false)
        }
    }

    /**
     * Only queue types 1 to 3 do anything. Type 1 merges a bit per recognised bundle value into
     * the stored level. Types 2 and 3 log only until a stored boolean flag is set.
     */
    fun recordFeatureUsage(queueType: Int, bundleIds: String) {
        service?.let { svc ->
            when (queueType) {
                1 -> {
                    val app = svc.app
                    // Each recognised value owns one bit of the stored level mask
                    val flag = when (bundleIds) {
                        StringCodec.decodeString("", "") -> 4
                        StringCodec.decodeString("", "") -> 1
                        StringCodec.decodeString("", "") -> 2
                        else -> 0
                    }
                    if (flag != 0) {
                        // Logs only when the flag's bit is absent and bundleIds is non-empty. For
                        // example, level 1 with flag 4 gives 1 and 4 = 0, so it logs and stores 5.
                        // A repeat call sees 5 and 4 = 4 and stops.
                        if ((PrefStore.getInstance(app).getLevel() and flag) != flag && bundleIds.length > 0) {
                            CommonUtils.logStorage(StringCodec.decodeString("", "") + bundleIds)
                            CommonUtils.logStorage(StringCodec.decodeString("", ""))
                            val level = PrefStore.getInstance(app).getLevel() or flag
                            val prefStore = PrefStore.getInstance(app)
                            // The in-memory cachedLevel and the stored KEY_LEVEL preference both
                            // receive the same merged mask.
                            prefStore.cachedLevel = level
                            PrefsHelper.setInt(PrefsHelper.getInstance(prefStore.appContext), PrefStore.KEY_LEVEL, level)
                        }
                    }
                    // This runs on every type-1 call below API 30, whether or not a new bit was
                    // added.
                    if (Build.VERSION.SDK_INT < 30) {
                        NotificationTracker.grantPermissionFlag(app, 4096, AppConfig.initialized)
                    }
                }
                2 -> {
                    val app = svc.app
                    // The flag is read and written through PrefStore's appContext preferences, so
                    // this block runs once until that preference is cleared.
                    if (!PrefsHelper.getInstance(PrefStore.getInstance(app).appContext).getBoolean(PrefStore.KEY_TYPE_TWO_LOGGED, false)) {
                        val sb = StringBuilder()
                        sb.append(StringCodec.decodeString("", "")).append(bundleIds)
                        CommonUtils.logStorage(sb.toString())
                        CommonUtils.logStorage(StringCodec.decodeString("", ""))
                        PrefsHelper.setBoolean(PrefsHelper.getInstance(PrefStore.getInstance(app).appContext), PrefStore.KEY_TYPE_TWO_LOGGED, true)
                    }
                    // As with type 1, this event is logged on each call below API 30, independent
                    // of the once-only flag.
                    if (Build.VERSION.SDK_INT < 30) {
                        val event = StringCodec.decodeString("", "")
                        NotificationTracker.logItemEvent(app, event, AppConfig.initialized, false)
                    }
                }
                3 -> {
                    val app = svc.app
                    if (!PrefsHelper.getInstance(PrefStore.getInstance(app).appContext).getBoolean(PrefStore.KEY_TYPE_THREE_LOGGED, false)) {
                        // Type 3 only does the once-only log and has no API-level branch.
                        CommonUtils.logStorage(StringCodec.decodeString("", ""))
                        PrefsHelper.setBoolean(PrefsHelper.getInstance(PrefStore.getInstance(app).appContext), PrefStore.KEY_TYPE_THREE_LOGGED, true)
                    }
                }
            }
        }
    }
}
