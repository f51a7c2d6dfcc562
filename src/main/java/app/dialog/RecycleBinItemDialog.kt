/*
 * A bottom sheet of options for one recycle bin item. It shows a type-based icon, the name and the
 * days left before deletion. bindContent maps item.type to an icon and uses a separate icon for
 * images without a storage path. Restore and delete go through debounced clicks to dispatchers
 * that get this dialog and a code.
 */
package app.dialog

import all.documentreader.filereader.office.viewer.R

import android.annotation.SuppressLint
import android.app.Activity
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.core2.AppHelper
import app.tasks4.ViewUtils
import app.ui.actions.UiActionHandler
import app.viewer.base.UiEventDispatcher
import model.FileItem

class RecycleBinItemDialog(
    activity: Activity,
    val item: FileItem,
    val listener: ItemListener
) : EdgeToEdgeSheet(true, activity) {

    companion object {
        const val DEFAULT_CODE = 0
    }

    override fun getLayoutId() = R.layout.dialog_recycle_bin_option

    override fun prepareViews() {

    }

    @SuppressLint("")
    override fun bindContent() {
        val ivFileIcon = findViewById<AppCompatImageView>(R.id.iv_file_icon)
        val tvFileName = findViewById<AppCompatTextView>(R.id.tv_file_name)
        val tvDays = findViewById<AppCompatTextView>(R.id.tv_days_to_delete)

        val fileItem = item
        ivFileIcon?.let {
            // Unlisted types fall back to the text file icon.
            val iconRes = when (fileItem.type) {
                1 -> R.drawable.ic_image_unknown
                2 -> R.drawable.ic_word
                3 -> R.drawable.ic_cvt_pdf
                4 -> R.drawable.ic_ppt
                5 -> R.drawable.ic_rar
                6 -> R.drawable.ic_excel
                7 -> 2131166208
                else -> R.drawable.ic_file_txt
            }
            it.setImageResource(iconRes)
        }

        // This overrides the icon chosen above for type 1 items.
        if (fileItem.type == 1 && !fileItem.hasStoragePath()) {
            ivFileIcon?.setImageResource(R.drawable.ic_image_uri)
        }

        tvFileName?.text = fileItem.name

        // Remaining days out of the 30 days an item is kept, never below zero.
        val days = 30 - fileItem.daysInBin()
        // For example, 32 days in the bin gives -2, which is shown as 0.
        val daysInt = if (days < 0) DEFAULT_CODE else days
        // For example, 28 days in the bin leaves 2 and uses the plural template. Values of 1 or 0
        // use the singular string.
        val daysString = if (daysInt > 1) {
            val template = context.getString(R.string.days_to_delete, daysInt.toString())
            AppHelper.pluralDayWord(
                context,
                daysInt,
                template,
                "",
                AppHelper.decodeString("", ""),
                AppHelper.decodeString("", "")
            )
        } else {
            context.getString(R.string.day_to_delete, daysInt.toString())
        }

        tvDays?.text = daysString

        val btnRestore = findViewById<View>(R.id.btn_restore_file)
        // Taps within 600 ms of the last one are ignored, so one press triggers the restore action
        // once.
        btnRestore?.let { ViewUtils.setDebouncedClick(it, 600L, UiEventDispatcher(this, 3)) }

        val btnDelete = findViewById<View>(R.id.btn_delete_restore_file)
        btnDelete?.let { ViewUtils.setDebouncedClick(it, 600L, UiActionHandler(this, 1)) }
    }
}
