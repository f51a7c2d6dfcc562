package m

import model.FileItem

/** What the recycle-bin item sheet was asked to do with its file. */
interface FileRecycleOperateListener {
    fun onRecover(file: FileItem)

    fun onDelete(file: FileItem)
}
