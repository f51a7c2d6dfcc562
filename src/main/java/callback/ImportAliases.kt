// Names that files import or call in this package, for classes that stand under
// another name: each is joined to that class here (a typealias), so the callers stay as written.
package callback

typealias DialogCallback = app.callbacks.DialogCallback

/** Hears a load's result: the bitmap and how it came out (Pair<Bitmap?, FilterMode>). */
typealias ResultCallback = (Any?) -> Unit
