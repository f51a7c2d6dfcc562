// The PDF edit bar's buttons send the tool events under these names.
package app.pdf.actions

typealias ToggleAction = FlagToolEvent
typealias DefaultAction = DefaultToolEvent
