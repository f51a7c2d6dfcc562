package app.click

import android.app.Activity
import android.app.Dialog

/**
 * The review request of the home screen. [actionTaken]: the user answered; [dismissSilently]:
 * closed by the app, not skipped; [onDismissed] runs after it closed.
 */
open class ReviewDialog(val activity: Activity) : Dialog(activity) {
    @JvmField
    var actionTaken: Boolean = false

    @JvmField
    var dismissSilently: Boolean = false

    @JvmField
    var onDismissed: (() -> Unit)? = null
}
