// The template editor's image save names the output format under this name.
package export

typealias ExportSpec = menu.SaveFormat
