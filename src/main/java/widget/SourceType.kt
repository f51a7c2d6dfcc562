package widget

/** Which home-screen widget a tap came from. */
enum class SourceType {
    READER_TOOLS_1,
    READER_TOOLS_2,
    EDIT_TOOLS_1,
    EDIT_TOOLS_2
}
