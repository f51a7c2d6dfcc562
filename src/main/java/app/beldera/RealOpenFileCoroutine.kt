/*
 * Picks the path to open in the activity's document view: a default file is first copied and the
 * copy is opened, while anything else opens at the given path. The chosen path is also stored as
 * realPath.
 */
package app.beldera

import all.documentreader.filereader.office.viewer.wps.wps.convert.BeldeRaActivity
import android.text.TextUtils
import app.filedata.FileManagerRepo

suspend fun realOpenFile(path: String, mainRunnable: BeldeRaActivity) {
    FileManagerRepo.getInstance(mainRunnable)
    val file: String
    if (FileManagerRepo.isDefaultFile(mainRunnable.filePath)) {
        val fileManagerRepo2 = FileManagerRepo.getInstance(mainRunnable)
        val filePath = mainRunnable.filePath
        val copied = fileManagerRepo2.copyDefaultFile(filePath)
        // Only a failed copy of the default file ends in the error state
        if (TextUtils.isEmpty(copied)) {
            BeldeRaActivity.hideProgress(mainRunnable)
            mainRunnable.setLoading(false)
            BeldeRaActivity.showState(mainRunnable, 2)
            return
        }
        // TextUtils.isEmpty is true for null as well, so copied is non-null here.
        file = copied!!
    } else {
        file = path
    }
    mainRunnable.realPath = file
    val mMainControl = mainRunnable.documentView
    mMainControl?.openFile(file)
}
