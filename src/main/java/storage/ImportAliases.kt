// Names that files import or call in this package, for classes that stand under
// another name: each is joined to that class here (a typealias), so the callers stay as written.
package storage

typealias KeyValueStore = prefs.KeyValueStore
typealias PrefStore = app.filedata.PrefStore
typealias StoragePermissions = app.storage2.StoragePermissions
typealias UriAccessChecker = m1.UriAccessChecker
