package app.dispatch2

import all.documentreader.filereader.office.viewer.wps.pdf.view.JaldeTro2Activity
import android.text.TextUtils
import app.filedata.FileManagerRepo
import java.io.File

suspend fun pdfLoadViewCoroutine(activity: JaldeTro2Activity, extra: String?, flag: Boolean) {
    // Get the file name
    val fileName = activity.fileName
    
    // Get the file path using FileManagerRepo
    var filePath = FileManagerRepo.getInstance(activity).getFilePath(fileName)

    // Check if file exists at the obtained path
    val file = java.io.File(filePath)
    if (!file.exists() || file.length() <= 0) {
        // Not usable, ask the repository for another path
        filePath = FileManagerRepo.getInstance(activity).copyDefaultFile(fileName) ?: ""
    }

    if (!TextUtils.isEmpty(filePath)) {
        // Load PDF directly since we have the file path
        activity.loadPdf(filePath, extra)
    } else {
        // No usable path
        activity.hideLoading()
        activity.onVisibilityChanged(false)
        activity.showInterstitialAd(2)
    }
}
