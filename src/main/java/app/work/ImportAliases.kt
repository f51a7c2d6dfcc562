// Names that files import in this package, for classes that stand under another
// name: each is joined to that class here (a typealias), so the callers stay as written.
package app.work

/** WorkManager's runner of enqueued work. */
typealias Processor = androidx.work.impl.Processor
/** The token of one start of a work request. */
typealias WorkToken = androidx.work.impl.StartStopToken
