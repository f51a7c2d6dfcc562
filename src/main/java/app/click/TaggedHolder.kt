package app.click

import all.documentreader.filereader.office.viewer.pages.All2FeedbackActivity
import all.documentreader.filereader.office.viewer.pages.TemplateEditorActivity
import all.documentreader.filereader.office.viewer.pages.TemplateFeedbackActivity
import android.content.Intent
import ads2.AdManager as AppOpenAdManager
import androidx.activity.result.ActivityResultLauncher
import app.callbacks.DialogCallback
import app.common.PermissionUtils
import app.core2.AppHelper
import common.StringCodec

/**
 * A value holder tagged with [kind]; as a [DialogCallback] it answers the camera and storage
 * permission dialogs of the feedback and template screens.
 */
class TaggedHolder : DialogCallback {

    /**
     * Picks the branch in requestPermissions and onPermissionCancelled: 9 means target is an
     * All2FeedbackActivity, and any other value means a TemplateEditorActivity.
     */
    @JvmField
    val kind: Int

    /**
     * Each method casts this to the activity type it needs; checkStoragePermission and
     * openDocumentPicker cast it to TemplateFeedbackActivity whatever kind is.
     */
    @JvmField
    var target: Any? = null

    /**
     * Sets only kind, so target stays null until it is assigned.
     */
    constructor(kind: Int, flag: Boolean) {
        this.kind = kind
    }

    constructor(target: Any?, kind: Int) {
        this.kind = kind
        this.target = target
    }

    /**
     * Keeps the launcher as target and fixes kind at 29.
     */
    constructor(launcher: ActivityResultLauncher<*>) {
        kind = 29
        StringCodec.decode("", "")
        target = launcher
    }

    /**
     * Confirming the dialog requests the permission, while dismissing it clears the waiting state
     * through onPermissionCancelled.
     */
    override fun onConfirm() = requestPermissions()

    override fun onDismiss() = onPermissionCancelled()

    fun requestPermissions() {
        // Kind 9 asks for the camera with code 1001; every other kind asks for storage with code
        // 100001.
        when (kind) {
            9 -> {
                val activity = target as All2FeedbackActivity
                // Set before the camera request is sent.
                activity.retryPending = true
                PermissionUtils.requestCameraPermission(activity, 1001, false)
            }
            else -> PermissionUtils.requestStoragePermission(target as TemplateEditorActivity, 100001, false)
        }
    }

    fun onPermissionCancelled() {
        when (kind) {
            // Kind 9 needs no cleanup on cancel.
            9 -> {
            }
            else -> {
                // Clears all three permission flags so the editor stops waiting for a result.
                val editor = target as TemplateEditorActivity
                editor.permissionDialogShowing = false
                editor.waitingForPermission = false
                editor.pendingPermissionRequest = false
            }
        }
    }

    fun checkStoragePermission() {
        val activity = target as TemplateFeedbackActivity
        // Opens the picker at once when storage is already granted; otherwise the first request's
        // result decides what happens.
        if (PermissionUtils.hasStoragePermission(activity)) {
            openDocumentPicker()
        } else {
            val firstRequest = PermissionUtils.requestStoragePermission(activity, 1003, true)
            // Results 1 and 2 both clear pendingPermissionCheck and report success, and 2 also
            // repeats the request with false. Result 3 shows the activity's dialog, and any other
            // result does nothing.
            if (firstRequest == 1) {
                activity.pendingPermissionCheck = false
                TemplateFeedbackActivity.reportGetPermissionSuccess(AppHelper.decodeString("", ""), AppHelper.decodeString("", ""))
            } else if (firstRequest == 2) {
                activity.pendingPermissionCheck = false
                PermissionUtils.requestStoragePermission(activity, 1003, false)
                TemplateFeedbackActivity.reportGetPermissionSuccess(AppHelper.decodeString("", ""), AppHelper.decodeString("", ""))
            } else if (firstRequest == 3) {
                activity.showPermissionDialog(false)
            }
        }
    }

    fun openDocumentPicker() {
        val activity = target as TemplateFeedbackActivity
        try {
            // Set before the app hands off to the picker.
            AppOpenAdManager.getInstance(activity).suppressNextAd = true
            // The activity receives the picker's result under request code 1002.
            activity.startActivityForResult(
                Intent(StringCodec.decode("", "")).apply {
                    type = StringCodec.decode("", "")
                },
                1002
            )
        } catch (e: Exception) {
            StringCodec.decode("", "")
            // An exception while launching is only printed, so no picker opens and the caller is
            // not told.
            try {
                e.printStackTrace()
            } catch (th: Throwable) {
                th.printStackTrace()
            }
        }
    }
}
