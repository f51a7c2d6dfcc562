// Names that files import or call in this package, for classes that stand under
// another name: each is joined to that class here (a typealias), so the callers stay as written.
package E

typealias AppConfig = app.filedata.AppConfig
typealias FileManagerRepo = app.filedata.FileManagerRepo
typealias NotificationTracker = app.filedata.NotificationTracker
typealias PrefStore = app.filedata.PrefStore
