// Names that files import or call in this package, for classes that stand under
// another name: each is joined to that class here (a typealias), so the callers stay as written.
package android.lib.fendaren.views

typealias FontsManagerView = android.lib.fontlib.views.FontsManagerView
typealias JaldeTroFontsManagerView = android.lib.fontlib.views.JaldeTroFontsManagerView
