package dialog

import model.FileItem

/** What a screen does when the reader confirms an operation in a [FileOperationDialog]. */
interface FileOperationListener {
    fun onFileDeleteConfirm(bottomDialog: FileOperationDialog, data: List<FileItem>)
    fun onFileRecycleConfirm(bottomDialog: FileOperationDialog, filesArray: List<FileItem>)
    fun onMoreOptionChecked(bottomDialog: FileOperationDialog, renameFile: Boolean, newFileName: String)
    fun onMoreOptionSelected(bottomDialog: FileOperationDialog, item: String, key: String)
}
