/*
 * Clears the shared FileOperationState.isOperating flag; DeleteConfirmAction passes it as the
 * onFinish callback.
 */
package all.documentreader.filereader.office.viewer.main

import operation.FileOperationState

/**
 * 清除删除标记。
 */
object ClearDeleteFlagAction : () -> Unit {

    override fun invoke() {
        FileOperationState.isOperating = false
    }

}
