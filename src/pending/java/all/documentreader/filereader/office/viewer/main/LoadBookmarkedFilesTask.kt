package all.documentreader.filereader.office.viewer.main

import app.core2.AppHelper
import all.documentreader.filereader.office.viewer.data.FileManagerRepo
import all.documentreader.filereader.office.viewer.loadfile.LoadFileDataUtil
import all.documentreader.filereader.office.viewer.utils.FileModelUtil
import m1.UriAccessChecker
import model.FileItem

/**
 * 收藏文件加载逻辑，无存储权限时只保留可访问路径下的文件。
 */
class LoadBookmarkedFilesTask(private val fragment: HomeFragment) {

    fun load(): ArrayList<FileItem> {
        return if (fragment.context != null) {
            val context = fragment.requireContext()
            AppHelper.decodeString("", "")
            FileModelUtil.sortByFavoriteTimeDesc(LoadFileDataUtil.getFileList(context).filter {
                if (fragment.hasFileAccess) {
                    return@filter true
                }
                fragment.context ?: return@filter false
                val appContext = fragment.requireContext()
                AppHelper.decodeString("", "")
                if (FileManagerRepo.getInstance(appContext).hasPrefix(it.path)) {
                    return@filter true
                }
                val checkContext = fragment.requireContext()
                AppHelper.decodeString("", "")
                UriAccessChecker.isExcluded(checkContext, it.path)
            })
        } else {
            ArrayList()
        }
    }
}
