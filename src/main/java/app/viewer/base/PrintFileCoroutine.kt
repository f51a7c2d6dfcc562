/*
 * Checks the temp PDF before printing. The malformed check runs on the IO dispatcher, and a
 * malformed file ends the flow with a toast instead of a print job. Otherwise the item's path is
 * printed using the temp directory, and the ad flag is set only after printing is handed off.
 */
package app.viewer.base

import all.documentreader.filereader.office.viewer.wps.BaseViewer2Activity
import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.ad.AdBase
import android.content.Context
import android.os.Build
import core.AppHelper
import app.filedata.AppConfig
import kotlinx.coroutines.Dispatchers
import model.FileItem
import storage.AppUtils
import app.pages.decor.ToastUtils
import java.io.File

class PrintFileCoroutine(
    val activity: BaseViewer2Activity,
    val printActivity: BaseViewer2Activity,
    val context: Context,
    val tempDirPath: String,
    val fileItemForModel: FileItem,
    val tempFile: File
) {
    suspend operator fun invoke() {
        val isMalformed = AppHelper.runBlocking(Dispatchers.IO) {
            MalformedPdfCheck(tempFile).invoke()
        }
        if (isMalformed) {
            // Below API 28, a malformed file also turns debugEnabled on before the toast.
            if (Build.VERSION.SDK_INT < 28) {
                AppConfig.debugEnabled = true
            }
            ToastUtils.showAnchoredIconToast(activity, printActivity.getString(R.string.filedelete), null)
            return
        }
        val fileToPrint = fileItemForModel.filePath
        AppUtils.printFile(context, tempDirPath, fileToPrint)
        AdBase.instance(activity).mFloatingTextFinished = true
    }
}
