/*
 * Shows a bottom sheet for one recycle-bin item with its icon, its name, the days it has left, and
 * recover and delete actions. The companion show builds the sheet, calls setUpContent and then
 * shows it. bindContent fills the views from fileInfo. Each action hands the item to the listener
 * and then dismisses the sheet.
 */
package all.documentreader.filereader.office.viewer.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import all.documentreader.filereader.office.viewer.R
import extension.click
import app.dialog.EdgeToEdgeSheet
import m.FileRecycleOperateListener
import x0.FileItem

class FileRecycleOperateBottomDialog(
    activity: Activity,
    val fileInfo: FileItem,
    val listener: FileRecycleOperateListener
) : EdgeToEdgeSheet(true, activity) {

    override fun getLayoutId(): Int {
        return R.layout.dialog_recycle_operate
    }

    @SuppressLint("")
    override fun bindContent() {
        val ivIcon = findViewById<AppCompatImageView?>(R.id.iv_icon)
        val tvName = findViewById<AppCompatTextView?>(R.id.tv_name)
        val tvHint = findViewById<AppCompatTextView?>(R.id.tv_hint)

        // The icon comes from fileInfo.type, and any type not listed falls back to ic_all.
        ivIcon?.let {
            it.setImageResource(
                when (fileInfo.type) {
                    -1 -> R.drawable.ic_notsupport
                    1 -> R.drawable.ic_pdf
                    2 -> R.drawable.ic_word
                    3 -> R.drawable.ic_excel
                    4 -> R.drawable.ic_ppt
                    5 -> R.drawable.ic_txt
                    6 -> R.drawable.ic_img
                    7 -> R.drawable.ic_rtf
                    else -> R.drawable.ic_all
                }
            )
        }

        // This runs after the type switch, so a PDF with pwdState 1 replaces the plain ic_pdf icon
        // set just above.
        if (fileInfo.type == 1 && fileInfo.pwdState == 1) {
            ivIcon?.setImageResource(R.drawable.ic_pdf_lock)
        }

        tvName?.text = fileInfo.name

        var daysRemaining = fileInfo.remainingDays()
        // Negative counts are clamped, so an item past its limit shows 0 rather than a negative
        // number.
        if (daysRemaining < 0) daysRemaining = 0

        // Counts above 1 use the first string resource, and 0 or 1 use the second. For example, 3
        // picks the first, while -2 clamps to 0 and picks the second.
        val hintStr = if (daysRemaining > 1) {
            context.getString(2131886812, daysRemaining.toString())
        } else {
            context.getString(2131886811, daysRemaining.toString())
        }
        tvHint?.text = hintStr

        findViewById<android.view.View>(R.id.ll_recover)?.click {
            listener.onRecover(fileInfo)
            dismiss()
        }

        findViewById<android.view.View>(R.id.ll_delete)?.click {
            listener.onDelete(fileInfo)
            dismiss()
        }
    }

    override fun prepareViews() {}

    companion object {
        @JvmStatic
        fun show(
            activity: Activity,
            fileInfo: FileItem,
            listener: FileRecycleOperateListener
        ): FileRecycleOperateBottomDialog {
            val dialog = FileRecycleOperateBottomDialog(activity, fileInfo, listener)
            dialog.setUpContent()
            dialog.show()
            return dialog
        }
    }
}
