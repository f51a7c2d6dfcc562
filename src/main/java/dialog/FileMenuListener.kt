package dialog

import model.FileItem

/** The actions of a file's menu on the folders screen. */
interface FileMenuListener {
    fun onDelete(fileModel: FileItem)

    fun onShare(fileModel: FileItem)
}
