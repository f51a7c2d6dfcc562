package all.documentreader.filereader.office.viewer.main

import permission.UriAccessChecker

/**
 * 清除删除标记。
 */
object ClearDeleteFlagAction : () -> Unit {

    override fun invoke() {
        UriAccessChecker.deleteFlag = false
    }

}
