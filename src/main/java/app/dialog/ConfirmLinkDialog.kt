/*
 * Shows a bottom-sheet prompt that names a link, with the link text tinted, and runs a caller's
 * callback only when the user confirms. Launcher.create stores the url and listener and then calls
 * setUpContent, whose bindContent reads both, so they must be set before that call.
 */
package app.dialog

import all.documentreader.filereader.office.viewer.R

import android.app.Activity
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

class ConfirmLinkDialog(private val activity: Activity) : EdgeToEdgeSheet(true, activity) {
    private var url: String = ""
    private var listener: ActionListener? = null

    override fun getLayoutId() = R.layout.dialog_confirm_link

    override fun prepareViews() {}

    override fun bindContent() {
        findViewById<AppCompatTextView>(R.id.tvContent)?.apply {
            val string = activity.getString(R.string.not_affiliated, url)
            // If indexOf returns -1 because the formatted text lacks the url, setSpan throws and
            // the catch shows the plain text instead; e.g. a url of length 5 found at index 10
            // tints characters 10 to 15.
            text = try {
                val startIndex = string.indexOf(url)
                val spannableString = SpannableString(string)
                spannableString.setSpan(ForegroundColorSpan(ContextCompat.getColor(this@ConfirmLinkDialog.context, R.color.purple)), startIndex, url.length + startIndex, 33)
                spannableString
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
                string
            }
        }
        // The callback runs before dismiss, and a null listener still dismisses.
        findViewById<View>(R.id.btnOk)?.setOnClickListener {
            listener?.onAction()
            dismiss()
        }
        findViewById<View>(R.id.btnCancel)?.setOnClickListener {
            dismiss()
        }
    }

    fun interface ActionListener {
        fun onAction()
    }

    object Launcher {
        fun create(activity: Activity, url: String, listener: ActionListener?): ConfirmLinkDialog =
            ConfirmLinkDialog(activity).apply {
                this.url = url
                this.listener = listener
                setUpContent()
            }
    }

    companion object {
        const val DEFAULT_MODE = 0
    }
}
