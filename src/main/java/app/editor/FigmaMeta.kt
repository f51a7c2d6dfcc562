/*
 * Export metadata in which every field has a default, so an empty instance needs no arguments.
 */
package app.editor

data class FigmaMeta(val exportedAt: String = "", val page: String = "", val selectionCount: Int = 0, val containerName: String = "")
