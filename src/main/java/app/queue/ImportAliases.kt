// Names that files import in this package, for classes that stand under another
// name: each is joined to that class here (a typealias), so the callers stay as written.
package app.queue

/** A page job of the photo queue (WorkDatabaseHelper.enqueue): the app's cancellable task. */
typealias QueuedTask = io.cache.CancellableTask
