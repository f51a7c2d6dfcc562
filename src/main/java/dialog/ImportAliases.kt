// Names that files import or call in this package, for classes that stand under
// another name: each is joined to that class here (a typealias), so the callers stay as written.
package dialog

typealias ActionDispatcher = app.dialog.ActionDispatcher
typealias ConfirmDialog = app.dialog.ConfirmDialog
typealias LoadingDialog = app.dialog.LoadingDialog
typealias PasswordDialog = app.dialog.PasswordDialog
typealias RenameDialog = app.dialog.RenameDialog
typealias SelectionPanel = app.permission.SelectionPanel
