package app.viewer.base

import all.documentreader.filereader.office.viewer.wps.BaseViewer2Activity
import loadfile.LoadFileDataUtil
import app.filedata.FileManagerRepo
import model.FileItem
import androidx.appcompat.app.b.DBDataRepo

class FileModelFetcher(val activity: BaseViewer2Activity) {
    suspend operator fun invoke(): FileItem {
        FileManagerRepo.provider.get(activity)
        val fileItem = if (FileManagerRepo.isFullyGranted(activity.launchSource)) {
            val refreshed = FileManagerRepo.provider.get(activity).getFileItem(activity.fileCategory)
            refreshed.cacheState = DBDataRepo.getInstance(activity).getCacheState(refreshed)
            val cachedPages = DBDataRepo.getInstance(activity).getCachedPages(refreshed)
            if (cachedPages > 0) refreshed.cachedPages = cachedPages
            refreshed
        } else {
            LoadFileDataUtil.load(activity, activity.fileUri?.path ?: "")
        }
        return fileItem
    }
}
