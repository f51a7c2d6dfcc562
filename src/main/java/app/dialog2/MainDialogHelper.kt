/*
 * Tracks which home-screen dialogs of the MainActivity are pending or open, and decides when to
 * show each one. The bit mask in dialogFlags records dialog states. The show methods set bits
 * through addFlag, and dismissal paths clear them through clearFlag, which can then ask the
 * activity to refresh its dialog state or first try a permission request. The dialog fields hold
 * the live instances, so isShowing, the update checks and the reuse of an existing UpdateDialog
 * all see the same objects. Update data must be stored through needsShowShortcutDialogAgain or the
 * setters before tryShowUpdateDialog can show anything.
 */
package app.dialog2

import all.documentreader.filereader.office.viewer.MainActivity
import all.documentreader.filereader.office.viewer.main.guide.ToolsGuideLayout
import all.documentreader.filereader.office.viewer.permisson.OpenShortcutExplainTransparentActivity
import all.documentreader.filereader.office.viewer.utils.debug.DebugSettings
import android.content.Intent
import android.os.Build
import app.callbacks.DialogCallback
import app.config.AdConfig2
import app.core2.AppHelper
import com.google.android.play.core.appupdate.AppUpdateInfo
import app.dialog.AnimatedDialog
import app.dialog.OnboardingDialog
import app.dialog.StorageSpaceDialog
import app.dialog.UpdateDialog
import app.filedata.AppConfig
import app.filedata.PrefStore
import app.install.UpdateInfo
import app.callbacks2.MultiDispatcher
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.permission.PermissionDialogBase
import app.permission.SelectionPanel
import app.util3.DeviceCompat
import app.util3.PermissionHelper
import app.util4.CommonUtils
import app.widget.WidgetHelper

class MainDialogHelper(private val popActivity: MainActivity) {


    companion object {
        /**
         * Empty mask; dialogFlags starts here, so no bits are set until addFlag runs.
         */
        const val NO_FLAGS = 0

        init {
            AppHelper.decodeString("", "")
        }
    }

    /**
     * Bit set of dialog states, changed only by addFlag and clearFlag; each of them traces the
     * activity through DebugSettings after the change.
     */
    private var dialogFlags: Int = NO_FLAGS
    @JvmField var noticeDialog: PermissionDialogBase? = null
    private var shortcutDialog: SelectionPanel? = null
    private var promptDialog: AnimatedDialog? = null
    internal var memoryDialog: StorageSpaceDialog? = null
    internal var toolsGuideLayout: ToolsGuideLayout? = null
    /**
     * Kept for tryShowUpdateDialog, which returns false while this or updateCallback is null.
     */
    private var updateInfo: AppUpdateInfo? = null
    private var updateCallback: UpdateInfo? = null
    /**
     * Reused across shows: both update paths build an UpdateDialog only when this is null, and
     * otherwise just pass it the new update info.
     */
    private var updateDialog: UpdateDialog? = null

    fun getNoticeDialog(): PermissionDialogBase? {
        return this.noticeDialog
    }

    fun getPromptDialog(): AnimatedDialog? {
        return this.promptDialog
    }

    fun setPromptDialog(dialog: AnimatedDialog?) {
        this.promptDialog = dialog
    }

    /** Whether one of the home's dialogs is on screen. */
    fun isShowing(): Boolean = noticeDialog?.isShowing == true || shortcutDialog?.isShowing == true ||
        promptDialog?.isShowing == true || memoryDialog?.isShowing == true || updateDialog?.isShowing == true

    /** Whether the tools tab's guide is on screen. */
    fun isGuideShowing(): Boolean = toolsGuideLayout?.isAttachedToWindow == true

    /**
     * True only when every bit of the mask is set. With dialogFlags 0x140, hasFlag(0x40) is true
     * but hasFlag(0x41) is false, and a mask of 0 always gives true.
     */
    fun hasFlag(flags: Int): Boolean {
        return (this.dialogFlags and flags) == flags
    }

    /**
     * On API 30 and above only bit 0x40 counts; below that, any one of 0x100, 0x200 or 0x400 makes
     * it true.
     */
    fun needsStoragePermission(): Boolean {
        return if (Build.VERSION.SDK_INT >= 30) {
            this.hasFlag(0x40)
        } else {
            this.hasFlag(0x100) || this.hasFlag(0x200) || this.hasFlag(0x400)
        }
    }

    fun clearFlag(flags: Int, updateUI: Boolean) {
        // Clears only the given bits and keeps the rest, so 0x140 cleared with 0x40 becomes 0x100.
        this.dialogFlags = this.dialogFlags and flags.inv()
        DebugSettings.provider.trace(this.popActivity)

        val activity = this.popActivity
        if (updateUI) {
            // The whole argument is matched against single values. A combined mask such as 0x48
            // clears both bits but triggers no refresh, and values not listed also leave the
            // activity untouched.
            when (flags) {
                0x40 -> {
                    // For 0x40 the refresh is skipped when requestNotificationPermission has just
                    // started a permission request.
                    if (!requestNotificationPermission()) {
                        activity.refreshDialogState()
                    }
                }
                0x10, 0x8 -> activity.refreshDialogState()
                0x80 -> activity.refreshDialogState()
                0x1000 -> activity.refreshDialogState()
                0x2000 -> activity.refreshDialogState()
                0x400 -> activity.refreshDialogState()
                0x4000 -> activity.refreshDialogState()
                0x200 -> activity.refreshDialogState()
                0x80000 -> activity.refreshDialogState()
                0x800 -> activity.refreshDialogState()
                0x200000 -> activity.refreshDialogState()
                0x8000 -> activity.refreshDialogState()
                0x4 -> activity.refreshDialogState()
                0x2 -> activity.refreshDialogState()
                0x1 -> activity.refreshDialogState()
            }
        }
    }

    fun addFlag(flags: Int) {
        this.dialogFlags = this.dialogFlags or flags
        DebugSettings.provider.trace(this.popActivity)

        // Only an exact 0x2000 argument writes to the home log; a mask that merely includes that
        // bit does not.
        if (flags == 0x2000) {
            CommonUtils.logHome(AppHelper.decodeString("", ""))
        }
    }

    fun getPopActivity(): MainActivity {
        return this.popActivity
    }

    fun getUpdateDialog(): UpdateDialog? {
        return this.updateDialog
    }

    fun setUpdateInfo(updateInfo: AppUpdateInfo?) {
        this.updateInfo = updateInfo
    }

    fun setUpdateCallback(updateCallback: UpdateInfo?) {
        this.updateCallback = updateCallback
    }

    fun setUpdateDialog(updateDialog: UpdateDialog?) {
        this.updateDialog = updateDialog
    }

    /**
     * Shows either the onboarding dialog or the permission notice, then marks ads as loaded in the
     * preference store, whichever path ran.
     */
    fun showStartupDialog(shouldSkipPermission: Boolean) {
        val activity = this.popActivity
        // A cached support value wins; otherwise support needs API 26 and a widget manager that
        // can request pinned widgets.
        val isWidgetSupported = WidgetHelper.cachedSupport
            ?: (Build.VERSION.SDK_INT >= 26 && WidgetHelper.getManager(activity).isRequestPinAppWidgetSupported)

        if (isWidgetSupported && !WidgetHelper.isBrandRestricted()) {
            val isRestrictedDevice = Build.VERSION.SDK_INT == 34 &&
                Build.BRAND.contains(MultiDispatcher.concatFive("", "", Build.BRAND, "", ""), true) &&
                Build.MODEL.contains(MultiDispatcher.concatFive("", "", Build.MODEL, "", ""), true)

            // The onboarding dialog is stored on the activity, not in this helper, so isShowing
            // does not see it; its open state is recorded as bit 0x80000 instead.
            if (!isRestrictedDevice) {
                val startScreenStep = OnboardingDialog.START_STEP
                val dialog = OnboardingDialog(activity, shouldSkipPermission, this)
                dialog.initialize()
                activity.onboardingDialog = dialog
                dialog.show()
                this.addFlag(0x80000)
            } else {
                val dialog = PermissionDialogBase.requestCode
                val permissionDialog = PermissionDialogBase(activity)
                permissionDialog.setUpContent()
                // The notice goes into noticeDialog, which isShowing checks, and its dismiss
                // listener gets this helper plus the skip-permission choice; this path adds no
                // flag.
                permissionDialog.setOnDismissListener(OwnerResetListener(this, shouldSkipPermission))
                this.noticeDialog = permissionDialog
                permissionDialog.show()
            }
        } else {
            val dialog = PermissionDialogBase.requestCode
            val permissionDialog = PermissionDialogBase(activity)
            permissionDialog.setUpContent()
            permissionDialog.setOnDismissListener(OwnerResetListener(this, shouldSkipPermission))
            this.noticeDialog = permissionDialog
            permissionDialog.show()
        }

        val prefStore = PrefStore.provider.get(activity)
        prefStore.setAdLoaded(true)
    }

    /**
     * Shows the shortcut selection panel and records bit 0x100000; confirming the panel sends the
     * user to the overlay settings screen.
     */
    fun showShortcutDialog(isVisible: Boolean) {
        val panelFlags = SelectionPanel.panelFlags

        val localCallback = object : DialogCallback {
            override fun onDismiss() {}

            override fun onConfirm() {
                WidgetHelper.reportWidgetAction(AppHelper.decodeString("", ""))
                try {
                    val activity = this@MainDialogHelper.getPopActivity()
                    val context = this@MainDialogHelper.getPopActivity()

                    // The first intent is used when some activity can handle it; otherwise the
                    // second intent from a fresh call is started instead.
                    val intent1 = PermissionHelper.buildOverlaySettingsIntent(activity).first as Intent
                    val targetIntent = if (intent1.resolveActivity(context.getPackageManager()) == null) {
                        PermissionHelper.buildOverlaySettingsIntent(context).second as Intent
                    } else {
                        intent1
                    }

                    context.startActivity(targetIntent)
                    // Set only after the settings screen has started, and the explanation activity
                    // then opens on top of it. Any exception stops the remaining steps and is
                    // logged.
                    AppConfig.busy = true

                    context.startActivity(Intent(context, OpenShortcutExplainTransparentActivity::class.java))
                } catch (throwable: Throwable) {
                    app.errors.AppHelper.logException(AppHelper.decodeString("", ""), throwable)
                }
            }
        }

        val isPremium = AppConfig.cachedPremium
        // cachedPremium is compared with false, so a null value passes false, just as true does.
        val panel = SelectionPanel.Factory.create(this.popActivity, isPremium == false, localCallback, false)
        this.shortcutDialog = panel
        panel.show()

        // When isVisible is false, a second widget action report is made.
        if (!isVisible) {
            WidgetHelper.reportWidgetAction(AppHelper.decodeString("", ""))
        }
        this.addFlag(0x100000)
    }

    /**
     * Stores the update data first, even when the activity is not resumed, so a later
     * tryShowUpdateDialog can still use it.
     */
    fun needsShowShortcutDialogAgain(gpUpdateInfo: AppUpdateInfo, updateCallback: UpdateInfo?, isNeedClear: Boolean) {
        this.updateInfo = gpUpdateInfo
        this.updateCallback = updateCallback
        val pActivity = this.popActivity
        if (!pActivity.isResumed) {
            return
        }

        // With isNeedClear the gated path decides, and its result is dropped.
        if (isNeedClear) {
            this.tryShowUpdateDialog()
            return
        }

        var dialog = this.updateDialog
        if (dialog == null) {
            // With no existing dialog and a null callback, the method returns here, before
            // overlayShown is set.
            dialog = UpdateDialog(pActivity, pActivity.updateManager, updateCallback ?: return, null)
            dialog.setUpdateInfo(gpUpdateInfo)
            dialog.initialize()
            this.updateDialog = dialog
        } else {
            dialog.setUpdateInfo(gpUpdateInfo)
        }

        // This path shows the dialog without checking the preference counters used in
        // tryShowUpdateDialog, and leaves those counters unchanged.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show()
            dialog.setupMessage()
            dialog.trackUpdate(AppHelper.decodeString("", ""))
            pActivity.onFlagChanged(2048)
            dialog.setOnDismissListener(TaggedDismissListener(0, pActivity, dialog))
        }

        // Set even when the dialog was already showing; from then on tryShowUpdateDialog returns
        // false at its first check.
        AppConfig.overlayShown = true
    }

    /**
     * Shows the update dialog only when every gate passes, and returns whether it got past them.
     * It returns true even if the dialog was already on screen.
     */
    fun tryShowUpdateDialog(): Boolean {
        if (this.updateInfo == null || this.updateCallback == null || AppConfig.overlayShown) {
            return false
        }

        // An empty tag, or an exception while reading it, leaves this false and stops the show.
        var hasValidTag = false
        val adConfig = AdConfig2.holder.get()
        try {
            val tag = adConfig.tag
            if (tag.length != 0) {
                val match = tag == AppHelper.decodeString("", "")
                if (match) {
                    hasValidTag = true
                }
            }
        } catch (throwable: Throwable) {
            // a failed lookup counts as no match
        }

        if (!hasValidTag) {
            return false
        }

        val prefStore = PrefStore.provider
        val pActivity = this.popActivity
        val sizeV = prefStore.get(pActivity).getSize()
        // Size counts past shows, since it is incremented after each one, so this path shows the
        // dialog at most four times.
        if (sizeV >= 4) {
            return false
        }

        val pref = prefStore.get(pActivity)
        val retryCount = pref.getRetryCount()
        val total = pref.getTotal()

        val pref2 = prefStore.get(pActivity)
        val state = pref2.getState(-2)
        // Both branches yield the stored state, which defaults to -2 when unset.
        val thresholdVal = if (state != -2) state else -2

        // Example: retry count 5, total 2 and state 2 give 5 > 4, so the threshold is crossed.
        // With state -2 and total 0, any retry count above -2 crosses it.
        val isRetryThresholdCrossed = (retryCount > total + thresholdVal)

        // A muted preference lets the show go ahead even when the threshold is not crossed; a
        // locked activity blocks it either way.
        if (!isRetryThresholdCrossed && !pref2.isMuted()) {
            return false
        } else if (pActivity.isDialogLocked) {
            return false
        }

        // Any one of these bits being set blocks the show.
        if (this.hasFlag(0x40) || this.hasFlag(0x80) || this.hasFlag(0x100) || this.hasFlag(0x200) || this.hasFlag(0x400)) {
            return false
        }

        // Both values were checked for null at the top of this method.
        val localUpdateInfo = this.updateInfo!!
        val localUpdateCallback = this.updateCallback!!

        var dialog = this.updateDialog
        if (dialog == null) {
            val dialog1 = UpdateDialog(pActivity, pActivity.updateManager, localUpdateCallback, null)
            dialog1.setUpdateInfo(localUpdateInfo)
            dialog1.initialize()
            this.updateDialog = dialog1
            dialog = dialog1
        } else {
            dialog.setUpdateInfo(localUpdateInfo)
        }

        if (dialog != null && !dialog.isShowing()) {
            dialog.show()
            dialog.setupMessage()
            dialog.trackUpdate(AppHelper.decodeString("", ""))

            val pref3 = prefStore.get(pActivity)
            // A show while unmuted raises the total; a show while muted clears the opted-out
            // setting instead.
            if (!pref3.isMuted()) {
                val incrementedTotal = prefStore.get(pActivity).getTotal() + 1
                pref3.setTotal(incrementedTotal)
            } else {
                prefStore.get(pActivity).setOptedOut(false)
            }

            val pref4 = prefStore.get(pActivity)
            val currentRetry = prefStore.get(pActivity).getRetryCount()
            // The next threshold becomes retry count > total + this stored count. With retry count
            // 5 at this show and the total raised to 3, the next show needs a retry count above 8.
            pref4.setState(currentRetry)

            val pref5 = prefStore.get(pActivity)
            val incrementedSize = prefStore.get(pActivity).getSize() + 1
            pref5.setSizeV(incrementedSize)

            pActivity.onFlagChanged(2048)
            dialog.setOnDismissListener(ActivityDismissListener(pActivity, dialog))
        }

        AppConfig.overlayShown = true
        return true
    }

    /**
     * Asks for the permission named by DeviceCompat.tagString, and returns true only when a
     * request was started.
     */
    fun requestNotificationPermission(): Boolean {
        if (AppConfig.started) {
            return false
        }

        val activity = this.popActivity
        // Nothing is requested while the activity reports an active overlay.
        if (activity.hasActiveOverlay()) {
            return false
        }

        var permissionRequired = false
        val permission = DeviceCompat.tagString
        // Below API 33 nothing is requested, and false is returned.
        if (Build.VERSION.SDK_INT >= 33) {
            val result = ContextCompat.checkSelfPermission(activity, permission)

            // -1 is the permission-denied result; the user's answer comes back to the activity
            // with request code 110.
            if (result == -1) {
                ActivityCompat.requestPermissions(activity, arrayOf(permission), 110)
                permissionRequired = true
            }
        }

        // Setting started makes every later call return false at once, and the activity is
        // notified with onFlagChanged(128).
        if (permissionRequired) {
            AppConfig.started = true
            activity.onFlagChanged(128)
        }

        return permissionRequired
    }
}
