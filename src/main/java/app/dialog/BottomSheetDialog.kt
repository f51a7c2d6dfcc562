package app.dialog

import all.documentreader.filereader.office.viewer.R
import android.app.Activity
import android.view.View
import android.widget.TextView

/** Asks whether to stop the export to PDF under way: Exit stops it (onConfirm), Continue goes on (cancel). */
class BottomSheetDialog(
    val activity: Activity,
    private val callback: Callback,
) : EdgeToEdgeSheet(true, activity) {

    interface Callback {
        fun onConfirm()
        fun cancel()

        /** The dispatcher's name for the confirm button. */
        fun onSaveClick() = onConfirm()
    }

    val listener: Callback? get() = callback

    override fun getLayoutId(): Int = R.layout.dialog_message_actions

    override fun prepareViews() {
        setCanceledOnTouchOutside(false)
        setOnCancelListener { callback.cancel() }
    }

    override fun bindContent() {
        findViewById<TextView>(R.id.tv_dialog_message)?.setText(R.string.exit_convert_message)
        findViewById<TextView>(R.id.tv_dialog_primary)?.setText(R.string.exit_convert_continue)
        findViewById<TextView>(R.id.tv_dialog_secondary)?.setText(R.string.exit_convert_exit)
        findViewById<View>(R.id.tv_dialog_primary)?.setOnClickListener {
            dismiss()
            callback.cancel()
        }
        findViewById<View>(R.id.tv_dialog_secondary)?.setOnClickListener {
            dismiss()
            callback.onConfirm()
        }
    }

    /** Fits the dialog to the screen again (after a rotation). */
    fun adjustLayout() = adjustWidth()

    companion object {
        @JvmStatic
        fun create(activity: Activity, callback: Callback): BottomSheetDialog =
            BottomSheetDialog(activity, callback).also { it.setUpContent() }
    }
}
