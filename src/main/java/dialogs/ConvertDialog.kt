/*
 * Shows a progress dialog that the user cannot cancel. updateProgress moves its bar and percent
 * label, stop closes it, and every dismissal runs onClose.
 */
package dialogs

import all.documentreader.filereader.office.viewer.R
import android.app.Activity
import android.app.Dialog
import android.widget.ProgressBar
import android.widget.TextView
import kotlin.jvm.functions.Function0

/** Progress of an images-to-PDF conversion; [onClose] runs when it closes. */
class ConvertDialog(activity: Activity) : Dialog(activity) {
    @JvmField var onClose: Function0<*>? = null
    private val progressBar: ProgressBar?
    private val percentText: TextView?

    init {
        setContentView(R.layout.dialog_convert_progress)
        setCancelable(false)
        progressBar = findViewById(R.id.convert_progress_bar)
        percentText = findViewById(R.id.convert_progress_text)
        setOnDismissListener { onClose?.invoke() }
    }

    /** [done] of [total] pages written. */
    fun updateProgress(done: Int, total: Int) {
        // The percent is worked out in whole numbers: 3 of 8 pages gives 300 / 8 = 37. A total of
        // zero or less gives 0 instead of dividing by zero, and any result is held within 0 to
        // 100.
        val percent = if (total <= 0) 0 else (done * 100 / total).coerceIn(0, 100)
        progressBar?.progress = percent
        percentText?.text = context.getString(R.string.img_to_pdf_progress, percent)
    }

    /** Conversion over: closes. */
    fun stop() {
        // The isShowing check means a repeated stop, or a stop after the dialog has closed, does
        // nothing.
        if (isShowing) dismiss()
    }
}
