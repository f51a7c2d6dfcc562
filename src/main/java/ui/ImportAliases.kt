// Names that files import or call in this package, for classes that stand under
// another name: each is joined to that class here (a typealias), so the callers stay as written.
package ui

typealias ViewClickUtils = utils.ViewClickUtils
typealias AppHelper = app.ui.AppHelper
typealias InsetsCallback = app.insets.InsetsCallback
typealias StatusBarUtils = app.util3.StatusBarUtils
typealias ToastUtil = app.storage2.ToastUtil
