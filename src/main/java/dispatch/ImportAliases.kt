// Names that files import or call in this package, for classes that stand under
// another name: each is joined to that class here (a typealias), so the callers stay as written.
package dispatch

typealias ActionDispatcher = app.dispatch2.ActionDispatcher
typealias DelayedViewAction = runnables.DelayedViewAction
