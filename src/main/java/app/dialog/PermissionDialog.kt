package app.dialog

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.provider.Settings

/** Tells that storage access was refused; its button opens the app's page in the system settings. */
class PermissionDialog(activity: Activity) : AlertDialog(activity) {

    /** Hears the dialog's continue button. */
    fun interface Listener {
        fun onContinue()
    }

    var listener: Listener = Listener {}
    // false once the user continued; true when the dialog was closed otherwise
    var isCanceled = true

    object Factory {
        /** Builds the dialog; the caller shows it. */
        fun show(activity: Activity, title: String, message: String, positiveText: String): PermissionDialog =
            PermissionDialog(activity).apply {
                setTitle(title)
                setMessage(message)
                setButton(DialogInterface.BUTTON_POSITIVE, positiveText) { _, _ ->
                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
                    isCanceled = false
                    if (intent.resolveActivity(activity.packageManager) != null) activity.startActivity(intent)
                    listener.onContinue()
                }
            }
    }
}
