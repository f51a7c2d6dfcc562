package app.template

/** The kind of edit that a [ViewRecord] stands for. */
enum class FormatType {
    Text, Size, Format_Bold, Format_Italic, Format_Underline, Format_Strikethrough, Delete, HFlip, VFlip,
    Add, Move, Crop
}
