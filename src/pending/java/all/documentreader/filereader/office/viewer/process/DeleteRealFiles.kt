package all.documentreader.filereader.office.viewer.process

import all.documentreader.filereader.office.viewer.data.FileManagerRepo
import com.zaldadex.pdfscanner.loglib.log
import com.zaldadex.pdfscanner.loglib.LogFileHelper
import base.BaseActivity
import files.FileDeleter
import util.CoroutineUtil
import model.FileItem

internal suspend fun deleteRealFiles(
    fileModelList: List<FileItem>,
    activity: BaseActivity,
    onRealFilesDeleted: () -> Unit,
) {
    try {
        fileModelList.forEach { model ->
            if (!FileManagerRepo.getInstance(activity).hasPrefix(model.path)) {
                val file = model.toFile()
                FileDeleter.deleteFile(activity, file)
                LogFileHelper
                    .logToFile(activity, CoroutineUtil.decodeString("", "") + file.path)
            }
        }
    } catch (t: Throwable) {
        t.log(CoroutineUtil.decodeString("", ""))
    } finally {
        notifyRealFilesDeleted(onRealFilesDeleted)
    }
}
