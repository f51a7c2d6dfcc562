package app.click

import android.app.Activity
import android.app.Dialog

/** A home information dialog; [actionTaken] tells its dismiss whether the user acted on it. */
open class InfoDialog(val activity: Activity) : Dialog(activity) {
    @JvmField
    var actionTaken: Boolean = false
}
