// Names that files import in this package, for classes that stand under another
// name: each is joined to that class here (a typealias), so the callers stay as written.
package events

typealias FileEvents = app.callbacks2.FileEvents
