package all.documentreader.filereader.office.viewer.wps

import operation.FileOperationState
import refresh.RefreshFlags

/** Runs after the viewed file went to the recycle bin and the viewer closed: the lists reload. */
object RecycleFinishTask : Runnable {
    override fun run() {
        FileOperationState.isOperating = false
        RefreshFlags.needRefreshRecycle = true
    }
}
