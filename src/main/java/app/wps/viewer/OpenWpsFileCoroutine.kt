/*
 * Resolves the activity's incoming URI to a local cache file and, when that file exists and is
 * non-empty, hands it to the viewer; otherwise it reports a failure with code 2. run first looks
 * for a matching FileItem in FileRepoState and then by path, and saves a valid match as a recent
 * file under a strictly increasing id. It then launches SetFileUriCoroutine on the given scope and
 * RealOpenFileCoroutine on the activity, both on the main dispatcher. StorageHelper.dirsChecked
 * stays true only while run executes.
 */
package app.wps.viewer

import all.documentreader.filereader.office.viewer.wps.wps.WPSViewer2Activity
import android.net.Uri
import app.core2.AppHelper
import androidx.appcompat.app.b.DBDataRepo
import app.documents.process.ImportState
import app.files.FileUtil
import app.storage3.StorageHelper
import app.util3.FileHelper
import errors.IllegalItemException
import filemodel.FileItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import loadfile.FileRepoState
import loadfile.LoadFileDataUtil
import logger.Logger2
import app.errors.AppHelper as ExceptionLogger
import java.io.File

class OpenWpsFileCoroutine (private val activity: WPSViewer2Activity) {

    /**
     * Any Throwable, including one from the lookups or the database update, is logged and reported
     * through onConvertFailed; the finally block resets dirsChecked on every exit, early returns
     * included.
     */
    suspend fun run(scope : CoroutineScope){
        StorageHelper.dirsChecked = true
        try {
            // With no URI, run returns without calling the failure callback.
            val fileUri = activity.fileUri ?: return
            val fileUtil = FileUtil
            val fileName = fileUtil.getFileName(activity, fileUri)
            val cacheFile = FileHelper.resolveUriToFile(activity, fileUri, fileName)
            if(cacheFile == null){
                WPSViewer2Activity.onConvertFailed(activity, 2, IllegalItemException(AppHelper.decodeString("", "")))
                return
            }
            // A missing or zero-length cache file gets the same failure report as a URI that
            // cannot be resolved.
            if(cacheFile.exists() && cacheFile.length() > 0){
                var loadingFile: FileItem? = FileRepoState.getInstance(activity).findFile(cacheFile)
                if(loadingFile == null){
                    loadingFile = LoadFileDataUtil.findFileByPath(activity, cacheFile.path)
                }
                if(loadingFile != null && loadingFile.isValid){
                    ImportState.importing = true
                    // add to recent file
                    var timestamp = System.currentTimeMillis()
                    // This keeps recent ids unique and increasing: if the clock reads 1000 and
                    // lastTimestamp is already 1000, the id becomes 1001, so two files opened in
                    // the same millisecond still get different ids.
                    val lt = Logger2.lastTimestamp
                    if(timestamp > lt){
                        Logger2.lastTimestamp = timestamp
                    } else {
                        timestamp = lt + 1
                        Logger2.lastTimestamp = timestamp
                    }
                    loadingFile.recentId = timestamp
                    DBDataRepo.getInstance(activity).addOrUpdateRecentFile(loadingFile)
                }

                // The item may be null here, in which case the file is opened without being marked
                // local.
                scope.launch(Dispatchers.Main) {
                    SetFileUriCoroutine(activity,cacheFile,loadingFile).run()
                }

                activity.launch(Dispatchers.Main) {
                    RealOpenFileCoroutine(cacheFile.path, activity).run()
                }
            } else {
                WPSViewer2Activity.onConvertFailed(activity, 2, IllegalItemException(AppHelper.decodeString("", "")))
            }
        } catch (e: Throwable){
            ExceptionLogger.logException(AppHelper.decodeString("", ""), e)
            WPSViewer2Activity.onConvertFailed(activity, 2, e)
        } finally {
            StorageHelper.dirsChecked = false
        }
    }


    /**
     * Applies the resolved cache file to the activity by replacing its URI with a file URI and
     * setting its path, marks the file local when a repository item was found, and then calls
     * checkAppFile.
     */
    class SetFileUriCoroutine (private val activity: WPSViewer2Activity, private val file: File, private val item: FileItem?){

        fun run(){
            val uri = Uri.fromFile(file)
            activity.fileUri = uri
            activity.filePath = file.path

            if(item != null){
                activity.isLocalFile = true
            }

            activity.checkAppFile()
        }

    }

}
