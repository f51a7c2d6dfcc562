package dialogs

import all.documentreader.filereader.office.viewer.R
import android.app.Activity
import android.view.View
import app.dialog.EdgeToEdgeSheet

/**
 * The viewer's notice that the open file can't be printed (it is locked by a password); its one
 * button closes it and tells the [Listener].
 */
class ActionDialog(activity: Activity, val listener: Listener) : EdgeToEdgeSheet(true, activity) {

    interface Listener {
        fun onAction()
    }

    override fun getLayoutId(): Int = R.layout.dialog_print_unavailable

    override fun prepareViews() {}

    override fun bindContent() {
        findViewById<View>(R.id.btn_ok)?.setOnClickListener {
            dismiss()
            listener.onAction()
        }
    }

    fun setup() = setUpContent()
}
