/*
 * Removes a cached copy of a document and its repository record by path, then deletes the copy's
 * folder when that folder lies directly inside a fixed subfolder of the app's storage root. Every
 * exception is caught and logged, so callers never see a failure.
 */
package all.documentreader.filereader.office.viewer.process

import app.core2.AppHelper
import all.documentreader.filereader.office.viewer.loadfile.LoadFileRepo
import all.documentreader.filereader.office.viewer.utils.debug.DebugTracker
import android.content.Context
import base.BaseActivity
import com.zaldadex.pdfscanner.loglib.ErrorLogger
import fileutil.FileDeleter
import storage.UriAccessChecker
import java.io.File
import vh.w_2

/**
 * 删除缓存的副本文件及其记录；若副本所在目录位于应用存储目录下的指定子目录中，一并删除该目录
 */
internal fun tryDeleteCopyFile(activity: BaseActivity, filePath: String?) {
    try {
        // A null path is looked up as an empty string; a non-null result means a copy existed, and
        // its file and folder are then cleaned up.
        val existCopyFile = LoadFileRepo.getInstance(activity).removeCachedFile(filePath.orEmpty())
        LoadFileRepo.getInstance(activity).removeFileByPath(filePath.orEmpty())
        DebugTracker.track(activity)

        if (existCopyFile != null) {
            // Parent and grandparent are taken from the copy's path so the folder check below can
            // still run after the copy itself is deleted.
            val parentFile = existCopyFile.toFile().parentFile
            val parentParentFile = parentFile?.parentFile
            FileDeleter.delete(activity, existCopyFile.toFile())
            val context: Context = activity
            // 优先使用外部私有目录，不可用时退回内部目录
            val rootDir: File = run {
                try {
                    // The resolved directory is stored on UriAccessChecker, so later calls reuse
                    // it instead of asking the context again.
                    if (UriAccessChecker.externalFilesDir == null) {
                        UriAccessChecker.externalFilesDir = context.getExternalFilesDir(null)
                    }
                    val externalFilesDir = UriAccessChecker.externalFilesDir
                    if (externalFilesDir == null) {
                        if (UriAccessChecker.filesDir == null) {
                            UriAccessChecker.filesDir = context.filesDir
                        }
                        return@run UriAccessChecker.filesDir ?: context.filesDir
                    }
                    if (!externalFilesDir.exists()) {
                        UriAccessChecker.externalFilesDir!!.mkdirs()
                    }
                    if (UriAccessChecker.externalFilesDir!!.exists()) {
                        return@run UriAccessChecker.externalFilesDir!!
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
                if (UriAccessChecker.filesDir == null) {
                    UriAccessChecker.filesDir = context.filesDir
                }
                UriAccessChecker.filesDir ?: context.filesDir
            }
            val targetFolder = File(
                rootDir,
                w_2.V("", "")
            )
            // Example: a copy at root/sub/abc/doc.pdf whose grandparent equals the target folder
            // root/sub causes root/sub/abc to be removed; copies stored anywhere else keep their
            // folder.
            if (targetFolder.exists() && parentParentFile?.path == targetFolder.path && parentFile != null) {
                FileDeleter.delete(activity, parentFile)
            }
        }
    } catch (e: Throwable) {
        ErrorLogger.logError(e, w_2.V("", ""))
    }
}
