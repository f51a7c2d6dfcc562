package util

/** One row of a menu: what it shows and the action id it stands for. */
class ActionItem(val id: Int, val title: String)
