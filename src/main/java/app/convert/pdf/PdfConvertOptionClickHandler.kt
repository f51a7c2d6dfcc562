/*
 * Option click handler for the conversion-success screen. Mode 1 renames the first converted file
 * through a RenameDialog. Mode 0 opens the converted file with argument 5, and every other mode
 * opens it with argument 1.
 */
package app.convert.pdf

import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.convert.PdfConvertSuccessActivity
import android.view.View
import app.ui.dialogs.RenameDialog
import io.cache.ConvertRepository
import app.storage2.ToastUtil
import util.AppHelper
import java.io.File

class PdfConvertOptionClickHandler(val activity: PdfConvertSuccessActivity, val mode: Int) : (View) -> Unit {
    override fun invoke(view: View) {
        when(mode) {
            0 -> {
                activity.openConvertedFile(5)
            }
            1 -> {
                activity.viewModel
                val book = ConvertRepository.getConvertedFiles().firstOrNull()
                    ?: return
                val bookPath = book.path
                val file = File(bookPath)
                // A deleted file shows a toast and stops before any dialog is built.
                if (!file.exists()) {
                    ToastUtil.showToast(activity, activity.getString(R.string.msg_pdf_delete_processing), 1)
                    return
                }

                var directory = file.parentFile
                // A file with no parent directory, such as a root path, gets no dialog and no log
                // entry.
                if (directory != null) {
                    var callback = PdfConvertSuccessActivity.ConversionParams(
                        activity,
                         file,
                        directory,
                        book
                    )
                    val renameDialog = RenameDialog(activity, bookPath, callback)
                    // The dialog's content is set up before it is shown, with the ConversionParams
                    // built above as its callback.
                    renameDialog.setUpContent()
                    renameDialog.show()
                    activity.logToolEvent(AppHelper.decodeString("", ""))
                }
            }
            else -> {
                activity.openConvertedFile(1)
            }
        }
    }
}
