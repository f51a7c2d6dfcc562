/*
 * Drops the items' recycle-bin rows, then deletes each stored copy and logs its bin age; any
 * failure stops the loop and is logged.
 */
package app.util3

import android.content.Context
import androidx.appcompat.app.b.DBDataRepo
import app.core2.AppHelper
import app.model.FileItem
import app.util4.CommonUtils
import files.FileDeleter
import java.io.File

suspend fun DeleteRecycleBinFiles(context: Context, list: List<FileItem>) {
    try {
        DBDataRepo.getInstance(context).deleteRecycleBinFiles(list)
        for (fileItem in list) {
            // Counts whole days since recycling, truncated, so an item recycled 45 days ago is
            // logged as 30d after the cap below.
            var daysLeft = ((System.currentTimeMillis() - fileItem.recycleTime) / 86_400_000L).toInt()
            CommonUtils.logBin(AppHelper.decodeString("", "") + (if (daysLeft > 30) 30 else daysLeft) + 'd')
            FileDeleter.deleteFile(context, File(fileItem.recycleInfo))
        }
    } catch (th: Throwable) {
        app.errors.AppHelper.logException(AppHelper.decodeString("", ""), th)
    }
}
