/*
 * Click handler for the conversion-success screen. Mode 0 opens the converted file with argument
 * 3, and any other mode shares the first converted file. Sharing stops quietly when no converted
 * file is recorded or the app-level service is null. A toast is shown when the file no longer
 * exists on disk.
 */
package app.convert.pdf

import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.convert.PdfConvertSuccessActivity
import android.view.View
import io.cache.ConvertRepository
import app.documents.process.shareFileWithoutSelf
import app.storage2.ToastUtil
import util.AppHelper
import java.io.File

class PdfConvertClickHandler(val activity: PdfConvertSuccessActivity, val mode: Int) : (View) -> Unit {
    override fun invoke(view: View) {
        when(mode) {
            0 -> activity.openConvertedFile(3)
            else -> {
                activity.viewModel
                val book = ConvertRepository.getConvertedFiles().firstOrNull()
                    ?: return
                val bookPath = book.path
                if (!File(bookPath).exists()) {
                    ToastUtil.showToast(activity, activity.getString(R.string.msg_pdf_delete_processing), 1)
                } else {
                    activity.logToolEvent(app.core2.AppHelper.decodeString("", ""))
                    if (app.ui.AppHelper.service == null) return
                    var shareMsg = activity.getString(R.string.action_share_file_content, activity.getString(R.string.pdf_to_image_title), app.core2.AppHelper.decodeString("", ""))

                    // The share call runs in a coroutine started through AppHelper, not directly
                    // in the click callback.
                    AppHelper.startCoroutine(activity, null, { shareFileWithoutSelf(activity, bookPath, shareMsg) }, 3)
                }
            }
        }
    }
}
