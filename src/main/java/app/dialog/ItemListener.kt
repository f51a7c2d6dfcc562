package app.dialog

import model.FileItem

/**
 * Receives a file item that was tapped or one to be removed.
 */
interface ItemListener {
    fun onItemClick(item: FileItem)
    fun onItemRemove(item: FileItem)
}
