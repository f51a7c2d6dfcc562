// Names that files import or call in this package, for classes that stand under
// another name: each is joined to that class here (a typealias), so the callers stay as written.
package app.click

typealias FeedbackDialog = app.dialog3.FeedbackDialog
typealias SelectionPanel = app.permission.SelectionPanel
typealias AppState = state.AppState
typealias AdManager = all.documentreader.filereader.office.viewer.ad.AdManager
