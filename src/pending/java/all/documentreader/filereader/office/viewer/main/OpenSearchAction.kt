package all.documentreader.filereader.office.viewer.main

import app.core2.AppHelper
import all.documentreader.filereader.office.viewer.pages.FileSearchActivity
import android.content.Context
import androidx.appcompat.widget.AppCompatImageView
import utils.ViewClickUtils
/**
 * 搜索按钮点击处理，负责跳转到搜索页面。
 */
class OpenSearchAction(private val context: Context) : (AppCompatImageView) -> Unit {

    override fun invoke(imageView: AppCompatImageView) {
        AppHelper.decodeString("", "")
        ViewClickUtils.trackClick(AppHelper.decodeString("", ""))
        FileSearchActivity.start(context)
    }
}
