package all.documentreader.filereader.office.viewer.wps

import all.documentreader.filereader.office.viewer.process.ProcessFileUtil
import android.net.Uri
import app.ui2.BaseActivity
import model.FileItem

/** The callers' static form of [ProcessFileUtil]'s member extension findFileModelFromAppDataByUri. */
suspend fun ProcessFileUtil.findFileModelFromAppDataByUri(
    activity: BaseActivity,
    uri: Uri,
    browsePathUri: Uri?
): Pair<FileItem?, Boolean> = activity.findFileModelFromAppDataByUri(uri, browsePathUri)

/** After the open file is deleted: back to the file list and close the viewer (as onFileDeleteResult). */
fun BaseViewer2Activity.saveFileRecord() {
    backToFileList()
    finish()
}
