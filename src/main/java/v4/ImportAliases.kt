// Names that files import in this package, for classes that stand under another
// name: each is joined to that class here (a typealias), so the callers stay as written.
package v4

/** The state of a work request. */
typealias WorkState = androidx.work.WorkInfo.State
