// Names that files import or call in this package, for classes that stand under
// another name: each is joined to that class here (a typealias), so the callers stay as written.
package utils

typealias PermissionUtils = app.common.PermissionUtils
typealias RecycleFilesTask = common.RecycleFilesTask
typealias StringDecoder = app.core2.AppHelper
typealias Utils = app.core2.AppHelper
