// Names that files import or call in this package, for classes that stand under
// another name: each is joined to that class here (a typealias), so the callers stay as written.
package M0

typealias ActivityAction = app.dispatch2.ActivityAction
typealias ActivityAnimationListener = app.dispatch2.ActivityAnimationListener
