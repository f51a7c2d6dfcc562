/*
 * Pairs export metadata with the mutable list of layer items that belong to it.
 */
package app.editor

data class FigmaResumeData(val meta: FigmaMeta, val items: ArrayList<FigmaItem>)
