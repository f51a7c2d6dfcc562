// Names that files import or call in this package, for classes that stand under
// another name: each is joined to that class here (a typealias), so the callers stay as written.
package app.account

typealias AccountIdsHolder = adconfig.AccountIdsHolder
typealias AccountInfo = adconfig.AccountInfo
typealias AdError = adconfig.AdError
