package app.documents.process

import app.ui2.BaseActivity
import kotlinx.coroutines.launch
import model.FileItem

/** The folder-access answer of a rename (afterRenameFile): hands it to [handleSAFCallback] on the screen's scope. */
class FontListItem(
    private val context: BaseActivity,
    private val fileModel: FileItem,
    private val newName: String,
    private val storedModel: FileItem,
    private val fileName: String,
    private val renamedModel: FileItem,
    private val onResult: (Boolean) -> Unit
) : (Boolean) -> Unit {
    override fun invoke(granted: Boolean) {
        context.launch {
            handleSAFCallback(granted, storedModel, newName, renamedModel, context, fileName, fileModel, onResult)
        }
    }
}
