package all.documentreader.filereader.office.viewer.process

import app.core2.AppHelper
import app.ui2.BaseActivity
import model.FileItem
/**
 * 带密码回调
 */
internal class OpenFileModelFileWithPwdCallback internal constructor(
    private val activity: BaseActivity,
    private val fileModel: FileItem,
    private val fromPageType: Int,
    private val isFromApp: Boolean
) : (String) -> Unit {
    override fun invoke(pwd: String) {
        ProcessFileUtil.openFile(
            activity,
            fileModel,
            AppHelper.decodeString("", ""),
            fromPageType,
            isFromApp,
            pwd
        )
    }
}
