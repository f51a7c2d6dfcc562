// Names that files import or call in this package, for classes that stand under
// another name: each is joined to that class here (a typealias), so the callers stay as written.
package adparams

typealias AccountSettings = adconfig.AccountSettings
typealias AdError = adconfig.AdError
typealias AppIdHolder = adconfig.AppIdHolder
typealias BannerSettings = adconfig.BannerSettings
