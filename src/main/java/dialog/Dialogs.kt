package dialog

import all.documentreader.filereader.office.viewer.MainActivity
import android.app.Activity
import app.dialog.ConfirmDialog2

/** Builds the app's confirm dialog of a given [type] (ConfirmDialog2: 2 the setup one, else the quit one). */
object Dialogs {
    /** A full-screen ad closed over the home screen: its waiting start-up dialogs may show now. */
    fun refresh(activity: MainActivity) = activity.refreshDialogState()

    fun create(activity: Activity, type: Int, listener: ConfirmDialog2.Callback?): ConfirmDialog2 =
        ConfirmDialog2(true, activity).apply {
            this.type = type
            this.listener = listener
            setUpContent()
        }
}
