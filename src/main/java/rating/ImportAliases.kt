// Names that files import or call in this package, for classes that stand under
// another name: each is joined to that class here (a typealias), so the callers stay as written.
package rating

typealias BaseDialog = app.rating.BaseDialog
typealias ConfirmDialog = app.rating.ConfirmDialog
typealias ConfirmDialog2 = app.dialog.ConfirmDialog2
