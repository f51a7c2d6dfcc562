/*
 * Restores recycle-bin items and returns the ones recovered. Default files only have their type
 * flags cleared and their bin row removed. Other items have their stored copy copied back to the
 * original path, or to a folder under the PDF save directory for certain storage volumes, and then
 * the stored copy and bin row are deleted. Restored items are afterwards saved to FileRepoState on
 * the IO dispatcher. A failure on one item is logged and that item skipped, so the result can be
 * shorter than the input.
 */
package app.util3

import android.app.AlarmManager
import android.content.Context
import android.os.Environment
import androidx.appcompat.app.b.DBDataRepo
import app.common.LocaleUtils
import app.core2.AppHelper
import app.filedata.FileManagerRepo
import app.model.FileItem
import app.util4.CommonUtils
import files.FileDeleter
import all.documentreader.filereader.office.viewer.wps.pdf.helper.PdfHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import loadfile.FileRepoState
import java.io.File

suspend fun RecoverRecycleBinFiles(context2: Context, list: List<FileItem>): List<FileItem> {
    val arrayList = ArrayList<FileItem>(list.size)
    try {
        val arrayList2 = ArrayList<FileItem>(list.size)
        val it2 = list.iterator()
        while (it2.hasNext()) {
            val fileItem2 = it2.next()
            try {
                FileManagerRepo.getInstance(context2)
                // Default files are not copied; types 0 and 1 are cleared together, and any other
                // type is cleared alone.
                if (FileManagerRepo.isDefaultFile(fileItem2.path)) {
                    val instance = FileManagerRepo.getInstance(context2)
                    val type = fileItem2.type
                    if (type == 0 || type == 1) {
                        instance.clearType(0)
                        instance.clearType(1)
                    } else {
                        instance.clearType(type)
                    }
                    DBDataRepo.getInstance(context2).deleteRecycleBinFiles(listOf(fileItem2))
                    arrayList.add(fileItem2)
                } else {
                    val file = File(fileItem2.path)
                    val externalStoragePath = LocaleUtils.getExternalStoragePath(context2) ?: ""
                    var file2 = file
                    // Redirects when the path starts, case-sensitively, with the non-empty path
                    // from getExternalStoragePath and the primary external storage directory does
                    // not end with that path, ignoring case.
                    if (externalStoragePath.length > 0 && fileItem2.path.startsWith(externalStoragePath, false) && (externalStoragePath.length <= 0 || !Environment.getExternalStorageDirectory().absolutePath.endsWith(externalStoragePath, true))) {
                        val file3 = File(PdfHelper.getInstance().saveDir, AppHelper.decodeString("", ""))
                        if (!file3.exists()) {
                            file3.mkdirs()
                        }
                        file2 = File(file3, fileItem2.fileName)
                    }
                    // An occupied destination is passed to FileHelper.nextAvailableFile so the
                    // copy is aimed elsewhere.
                    if (file2.exists()) {
                        file2 = FileHelper.nextAvailableFile(file2)
                    }
                    val file4 = File(fileItem2.recycleInfo)
                    // From here on, the pair's second file is used as the restored location, not
                    // file2.
                    val pair = FileHelper.copyWithFallback(context2, file4, file2)
                    val booleanValue = pair.first
                    val second = pair.second
                    if (booleanValue) {
                        val modifiedTime = fileItem2.lastModified
                        // 365 days in milliseconds is 31,536,000,000, so zero or near-epoch
                        // timestamps are not applied.
                        if (modifiedTime > AlarmManager.INTERVAL_DAY * 365) {
                            try {
                                if (second.exists()) {
                                    second.setLastModified(modifiedTime)
                                }
                            } catch (th: Throwable) {
                                app.errors.AppHelper.logException(AppHelper.decodeString("", ""), th)
                            }
                        }
                        // Cleanup runs only after a successful copy, so a failed copy leaves the
                        // stored file and bin row in place.
                        FileDeleter.deleteFile(context2, file4)
                        DBDataRepo.getInstance(context2).deleteRecycleBinFiles(listOf(fileItem2))
                        fileItem2.updateFilePath(second.absolutePath)
                        fileItem2.lastModified = second.lastModified()
                        // FileRepoState receives this copy, renamed to the written file's name;
                        // callers receive the original item.
                        val copy = fileItem2.copy()
                        copy.name = second.name
                        arrayList2.add(copy)
                        arrayList.add(fileItem2)
                    }
                }
            } catch (th2: Throwable) {
                app.errors.AppHelper.logException(AppHelper.decodeString("", ""), th2)
            }
        }
        if (arrayList2.size > 0) {
            val instance2 = FileRepoState.getInstance(context2)
            withContext(Dispatchers.IO) {
                try {
                    for (fileItem in arrayList2) {
                        instance2.saveFile(fileItem)
                    }
                } catch (th: Throwable) {
                    app.errors.AppHelper.logException(AppHelper.decodeString("", ""), th)
                }
            }
        }
    } catch (th2: Throwable) {
        app.errors.AppHelper.logException(AppHelper.decodeString("", ""), th2)
    }
    return arrayList
}
