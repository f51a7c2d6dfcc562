// Names that files import or call in this package, for classes that stand under
// another name: each is joined to that class here (a typealias), so the callers stay as written.
package ads

typealias AdConfig2 = config.AdConfig2
typealias AdController = app.ads.AdController
typealias AdListener = app.ads.AdListener
typealias AdOrderSender = adorder.AdOrderSender
