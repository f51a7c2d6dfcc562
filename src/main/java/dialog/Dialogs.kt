package dialog

import android.app.Activity
import app.dialog.ConfirmDialog2

/** Builds the app's confirm dialog of a given [type] (ConfirmDialog2: 2 the setup one, else the quit one). */
object Dialogs {
    fun create(activity: Activity, type: Int, listener: ConfirmDialog2.Callback?): ConfirmDialog2 =
        ConfirmDialog2(true, activity).apply {
            this.type = type
            this.listener = listener
            setUpContent()
        }
}
