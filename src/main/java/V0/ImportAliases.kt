// Names that files import or call in this package, for classes that stand under
// another name: each is joined to that class here (a typealias), so the callers stay as written.
package V0

typealias ActivityViewerCallback = app.wps.viewer.ActivityViewerCallback
typealias ClearFlagAction = app.wps.viewer.ClearFlagAction
typealias FullScreenOffAction = app.wps.viewer.FullScreenOffAction
typealias FullScreenOnAction = app.wps.viewer.FullScreenOnAction
typealias OpenWpsFileCoroutine = app.wps.viewer.OpenWpsFileCoroutine
typealias RealOpenFileCoroutine = app.wps.viewer.RealOpenFileCoroutine
typealias ScrollHandleTask = app.wps.viewer.ScrollHandleTask
typealias ViewHideTask = app.wps.viewer.ViewHideTask
