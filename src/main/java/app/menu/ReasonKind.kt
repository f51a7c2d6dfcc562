package app.menu

/** Which of the three entries of a reason list a [KeyValueEntry] is, in list order. */
enum class ReasonKind {
    FIRST,
    SECOND,
    THIRD
}
