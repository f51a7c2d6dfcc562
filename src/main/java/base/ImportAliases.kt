// Names that files import or call in this package, for classes that stand under
// another name: each is joined to that class here (a typealias), so the callers stay as written.
package base

typealias BaseActivity = app.ui2.BaseActivity
typealias BaseDialogFragment = app.ui2.BaseDialogFragment
typealias BaseScanActivity = scanbase.BaseScanActivity
typealias CallbackDispatcher = app.base.CallbackDispatcher
