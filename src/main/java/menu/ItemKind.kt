package menu

/** What the template editor's "add" menu puts on the page, in the menu's order. */
enum class ItemKind {
    IMAGE,
    TEXT,
    SHAPE
}
