package tools

/** One tool of a tools list. */
open class ToolItem(val id: Int, val title: String)
