package app.ui.dialogs

import all.documentreader.filereader.office.viewer.R
import android.app.Activity
import androidx.appcompat.widget.AppCompatTextView
import app.dialog.SoftInputDialog
import app.ui.callback.ViewCallback

/**
 * A message dialog whose title and message are set after it is built (the debug panel's confirm
 * steps). Its button closes it and tells [callback] to reload.
 */
class InfoDialog(activity: Activity) : SoftInputDialog(activity) {

    var title: String = ""
    var titleView: AppCompatTextView? = null
    var messageView: AppCompatTextView? = null
    var confirmView: AppCompatTextView? = null
    var callback: ViewCallback? = null

    override fun getLayoutId(): Int = 2131493286

    override fun prepareViews() {
        setCancelable(true)
        setCanceledOnTouchOutside(true)
    }

    override fun bindContent() {
        titleView = findViewById(R.id.__id_text_title)
        messageView = findViewById(R.id.__id_text_message)
        confirmView = findViewById(R.id.__id_text_action)
        confirmView?.setOnClickListener {
            dismiss()
            callback?.reload()
        }
    }

    fun setMessage(message: String) {
        messageView?.text = message
    }

    object Builder {
        fun create(activity: Activity): InfoDialog = InfoDialog(activity).apply { setUpContent() }
    }
}
