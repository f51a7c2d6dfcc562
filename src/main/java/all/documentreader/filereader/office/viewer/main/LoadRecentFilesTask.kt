/*
 * Returns HomeFragment's recent files from LoadFileDataUtil, sorted by opened time with the newest
 * first, or an empty list when the fragment has no context.
 */
package all.documentreader.filereader.office.viewer.main

import app.core2.AppHelper
import all.documentreader.filereader.office.viewer.loadfile.LoadFileDataUtil
import all.documentreader.filereader.office.viewer.utils.FileModelUtil
import model.FileItem
import coroutine.CoroutineUtil

/**
 * 最近文件加载逻辑。
 */
class LoadRecentFilesTask(private val fragment: HomeFragment) {

    fun load(): ArrayList<FileItem> {
        // Checking context first keeps requireContext from throwing when the fragment is detached.
        return if (fragment.context != null) {
            val context = fragment.requireContext()
            CoroutineUtil.decode("", "")
            FileModelUtil.sortByOpenedTimeDesc(LoadFileDataUtil.getRecentFiles(context))
        } else {
            ArrayList()
        }
    }
}
