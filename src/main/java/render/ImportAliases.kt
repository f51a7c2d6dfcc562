// Names that files import in this package, for classes that stand under another
// name: each is joined to that class here (a typealias), so the callers stay as written.
package render

/** The canvas a template page is drawn into for export. */
typealias ScaledCanvas = export.ExportCanvas
