/*
 * Opens a file in the activity's document view, first copying a bundled default file out when the
 * activity's path names one. A file whose extension differs from one decoded value is opened
 * directly. Any other file is converted on the IO dispatcher by ResolveFileCoroutine, and the
 * result is set on the view's main control, with .txt output read by a FileReaderThread. On
 * failure it hides loading and shows the open-failed dialog with code 2.
 */
package app.wps.viewer

import all.documentreader.filereader.office.viewer.wps.wps.WPSViewer2Activity
import app.core2.AppHelper
import app.filedata.FileManagerRepo
import app.tasks4.ViewUtils
import convert.ResolveFileCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import lib.android.wps.system.FileReaderThread
import reader.ReaderConfig
import f6.AdDebugFlags
import f6.DebugLogTask
import java.io.File
import java.util.Locale

class RealOpenFileCoroutine(private val path: String, private val activity: WPSViewer2Activity) {

    suspend fun run() {
        // The default-file check reads activity.filePath and the copy uses activity.fileName;
        // neither uses the path argument.
        val filePath = if(FileManagerRepo.isDefaultFile(activity.filePath)){
            val copiedPath = FileManagerRepo.getInstance(activity).copyDefaultFile(activity.fileName)
            if(copiedPath.isNullOrEmpty()){
                activity.hideLoading()
                activity.onVisibilityChanged(false)
                activity.showOpenFailedDialog(2)

                return
            }
            copiedPath
        } else {
            path
        }

        val f = File(filePath)
        val shortType = ViewUtils.getExtension(f.name.lowercase())
        if (shortType != AppHelper.decodeString("", "")) {
            // open directly
            activity.filePath2 = filePath
            activity.documentView?.openFile(filePath)
            return
        }

        // else, convert file, then open real path
        val temp: String? = withContext(Dispatchers.IO) {
            ResolveFileCoroutine(activity, filePath).run()
        }
        // A null or empty path, a missing file or a zero-length file all count as a failed
        // conversion.
        if(!temp.isNullOrEmpty() && File(temp).exists() && File(temp).length() > 0){
            activity.filePath2 = temp
            val documentView = activity.documentView
            if (documentView != null) {
                // load the converted file; text files are read on a separate thread
                val encoding = AppHelper.decodeString("", "")
                val control = documentView.mainControl
                control.filePath = temp
                val lowerPath = temp.lowercase(Locale.getDefault())
                // Sets the global ReaderConfig limit and resets openState before any reading
                // starts.
                ReaderConfig.limit = 30000
                control.openState = 0
                if (lowerPath.endsWith(".txt")) {
                    val frame = control.frame
                    FileReaderThread(control, frame, temp, encoding).start()
                }
            }
            return
        } else {
            activity.hideLoading()
            activity.onVisibilityChanged(false)
            activity.showOpenFailedDialog(2)

            val message = AppHelper.decodeString("", "")
            if (AdDebugFlags.enabled) {
                // Launched in GlobalScope, so the debug log is not tied to the activity's own
                // scope.
                GlobalScope.launch(Dispatchers.IO) {
                    DebugLogTask(activity, message, null).invoke(this)
                }
            }
        }
    }

}
