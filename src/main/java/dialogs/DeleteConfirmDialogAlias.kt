// The viewer's delete-confirm callback names its sheet dialogs.ConfirmDialog: it is the file
// operation sheet that the viewer opens for delete (dialog.FileOperationDialog).
package dialogs

typealias ConfirmDialog = dialog.FileOperationDialog
