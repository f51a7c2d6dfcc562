/*
 * An exit dialog builds its message from the exit string, with highlightBetweenMarkers applying a
 * colour to it. Taps on the close button and the title are handed to listener objects built from
 * this dialog and a code. onExitConfirmed forwards the confirmation to the DialogCallback, if one
 * was given. bindViews makes the dialog non-cancelable, so only its views can close it.
 */
package app.dialog3

import all.documentreader.filereader.office.viewer.scan.R
import android.app.Activity
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import app.ads.core.AdEventListener
import app.dialog.SoftInputDialog
import app.errors.AppHelper
import app.ui.clicks.ClickRouter
import app.dispatch.DialogCallback

class ExitDialog(val activity: Activity, val listener: DialogCallback?) :
    SoftInputDialog(activity) {

    companion object {
        const val DEFAULT_STATE = 0
    }

    var messageView: AppCompatTextView? = null

    // true until the user confirms leaving
    var pendingExit = true
    val host: ExitDialog get() = this

    /**
     * Does nothing when the dialog was created without a callback.
     */
    fun onExitConfirmed() {
        listener?.onConfirm()
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_exit
    }

    /**
     * Keeps the window defaults; cancelability is set at the end of bindViews instead.
     */
    override fun setUpWindow() {
    }

    override fun bindViews() {
        messageView = findViewById(R.id.tvExitMessage)
        val context = activity
        val title = context.getString(R.string.exit)
        val color = ContextCompat.getColor(context, R.color.dot_color_dark)
        val result = AppHelper.highlightBetweenMarkers(color, title, false)
        messageView?.text = result

        findViewById<View?>(R.id.btnClose)?.setOnClickListener(AdEventListener(this, 7))
        findViewById<View?>(R.id.tvTitle)?.setOnClickListener(ClickRouter(this, 21))
        // With cancelable off, neither the back button nor a tap outside the window closes the
        // dialog.
        setCancelable(false)
    }

    /**
     * Returns the dialog with its content set up but not shown.
     */
    object ExitDialogFactory {
        @JvmStatic
        fun create(activity: Activity, callback: DialogCallback?): ExitDialog {
            return ExitDialog(activity, callback).apply { setUpContent() }
        }
    }
}
