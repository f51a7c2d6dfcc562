/*
 * Builds HomeFragment's bookmark list from LoadFileDataUtil.getFileList, sorted newest favorite
 * first. Without file access, an item is kept only if FileManagerRepo knows a prefix of its path
 * or UriAccessChecker.isExcluded returns true for it.
 */
package all.documentreader.filereader.office.viewer.main

import app.core2.AppHelper
import all.documentreader.filereader.office.viewer.data.FileManagerRepo
import all.documentreader.filereader.office.viewer.loadfile.LoadFileDataUtil
import all.documentreader.filereader.office.viewer.utils.FileModelUtil
import permission.UriAccessChecker
import model.FileItem
import coroutine.CoroutineUtil

/**
 * 收藏文件加载逻辑，无存储权限时只保留可访问路径下的文件。
 */
class LoadBookmarkedFilesTask(private val fragment: HomeFragment) {

    fun load(): ArrayList<FileItem> {
        // A detached fragment yields an empty list instead of letting requireContext throw.
        return if (fragment.context != null) {
            val context = fragment.requireContext()
            CoroutineUtil.decode("", "")
            FileModelUtil.sortByFavoriteTimeDesc(LoadFileDataUtil.getFileList(context).filter {
                // With file access every item passes, and neither check runs.
                if (fragment.hasFileAccess) {
                    return@filter true
                }
                // Attachment is checked again for each item, so if the fragment detaches during
                // filtering, the remaining items are dropped rather than requireContext throwing.
                fragment.context ?: return@filter false
                val appContext = fragment.requireContext()
                CoroutineUtil.decode("", "")
                if (FileManagerRepo.getInstance(appContext).hasPrefix(it.path)) {
                    return@filter true
                }
                val checkContext = fragment.requireContext()
                CoroutineUtil.decode("", "")
                UriAccessChecker.isExcluded(checkContext, it.path)
            })
        } else {
            ArrayList()
        }
    }
}
