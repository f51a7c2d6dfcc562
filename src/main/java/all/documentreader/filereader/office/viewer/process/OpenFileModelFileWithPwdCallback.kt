/*
 * Turns an entered password into a file open: invoking it passes the password to
 * ProcessFileUtil.openFile together with the captured activity, file item, page type and
 * app-origin flag.
 */
package all.documentreader.filereader.office.viewer.process

import app.core2.AppHelper
import base.BaseActivity
import model.FileItem
import vh.w_2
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
            w_2.V("", ""),
            fromPageType,
            isFromApp,
            pwd
        )
    }
}
