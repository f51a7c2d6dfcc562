package options

/** The page size and colour screen's options: [mode] 0 edits the chosen pages. */
class PageOptions(val mode: Int)
