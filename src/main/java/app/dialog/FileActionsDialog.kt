package app.dialog

import app.model.FileItem

/** The file actions of the search screen: [FileActionCallback] handles what the user picks. */
class FileActionsDialog {
    interface FileActionCallback {
        /** The details of [item]. */
        fun showShortcutDialog(item: FileItem)

        /** The action named [action] on [item]. */
        fun handleAction(action: String, item: FileItem)
    }
}
