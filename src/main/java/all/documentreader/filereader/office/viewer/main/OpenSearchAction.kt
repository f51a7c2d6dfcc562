/*
 * Click handler for the search icon: it logs a click and then opens FileSearchActivity with the
 * context given at construction.
 */
package all.documentreader.filereader.office.viewer.main

import app.core2.AppHelper
import all.documentreader.filereader.office.viewer.pages.FileSearchActivity
import android.content.Context
import androidx.appcompat.widget.AppCompatImageView
import tracking.ViewClickUtils
import coroutine.CoroutineUtil
/**
 * 搜索按钮点击处理，负责跳转到搜索页面。
 */
class OpenSearchAction(private val context: Context) : (AppCompatImageView) -> Unit {

    /**
     * The constructor context is used to start the search page; tracking happens before
     * navigation.
     */
    override fun invoke(imageView: AppCompatImageView) {
        CoroutineUtil.decode("", "")
        ViewClickUtils.trackClick(CoroutineUtil.decode("", ""))
        FileSearchActivity.start(context)
    }
}
