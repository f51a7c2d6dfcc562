package app.util3

import android.content.Context
import app.cache.dbrepo.DBDataRepo
import app.core2.AppHelper
import model.FileItem
import app.util4.CommonUtils
import app.util5.CollectionUtils
import java.io.File

suspend fun DeleteRecycleBinFiles(context: Context, list: List<FileItem>) {
    try {
        DBDataRepo.getInstance(context).removeCacheFiles(list)
        for (fileItem in list) {
            var daysLeft = fileItem.daysInBin()
            CommonUtils.logBin(AppHelper.decodeString("", "") + (if (daysLeft > 30) 30 else daysLeft) + 'd')
            CollectionUtils.deleteFile(context, File(fileItem.recyclePath))
        }
    } catch (th: Throwable) {
        app.errors.AppHelper.logException(AppHelper.decodeString("", ""), th)
    }
}
