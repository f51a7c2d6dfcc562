// Names that files import or call in this package, for classes that stand under
// another name: each is joined to that class here (a typealias), so the callers stay as written.
package G

typealias ActionHandler = app.dialog.ActionHandler
typealias CleanupDialog = app.dialog.CleanupDialog
typealias ConfirmDialog = app.dialog.ConfirmDialog
typealias DualTextPromptDialog = app.dialog.DualTextPromptDialog
typealias RenameDialog = app.dialog.RenameDialog
typealias RunnableDispatcher = app.dialog.RunnableDispatcher
