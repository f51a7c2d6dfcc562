/*
 * Confirmation sheet whose title, message and optional note depend on type: type 2 shows the
 * setup-completion texts with the note visible, and every other value shows the quit-edit texts
 * with the note hidden. create assigns type and listener before calling setUpContent(), and
 * bindContent reads type when it fills the views and wires the button and dismiss handlers.
 */
package app.dialog

import all.documentreader.filereader.office.viewer.R

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView

class ConfirmDialog2(
    edgeToEdge: Boolean,
    activity: Activity
) : EdgeToEdgeSheet(edgeToEdge, activity) {
    companion object {
        fun create(activity: Activity, listener: Callback?): ConfirmDialog2 {
            return ConfirmDialog2(true, activity).apply {
                // Any value other than 2 selects the quit-edit texts, so this value and the
                // default 0 render the same way.
                type = 1
                this.listener = listener
                setUpContent()
            }
        }
    }

    @JvmField
    var listener: Callback? = null
    var type: Int = 0

    override fun getLayoutId(): Int {
        return R.layout.dialog7
    }

    override fun prepareViews() {}
    override fun bindContent() {
        // Lets the back key cancel this sheet.
        setCancelable(true)
        val titleView: TextView? = findViewById<View>(R.id.amf) as AppCompatTextView?
        val messageView: TextView? = findViewById<View>(R.id.f2) as AppCompatTextView?
        val noteView = findViewById<View>(R.id.categoryText) as AppCompatTextView?
        if (type == 2) {
            titleView?.text = context.getResources().getString(R.string.complete_setup)
            messageView?.text =
                context.getResources().getString(R.string.setup_incomplete_description)
            noteView?.visibility = View.VISIBLE
            noteView?.text = context.getResources().getString(R.string.s8)
        } else {
            titleView?.text = context.getResources().getString(R.string.quitEdit)
            messageView?.text = context.getResources().getString(R.string.dd)
            noteView?.visibility = View.GONE
        }
        (findViewById(R.id.aij) as View?)?.setOnClickListener(DialogClickListener(this, 9))
        setOnDismissListener(DismissListener(this, 0))
    }

    /**
     * Implemented by the caller and stored in listener; the body of this class never calls
     * onConfirm itself.
     */
    interface Callback {
        fun onConfirm()
    }
}
