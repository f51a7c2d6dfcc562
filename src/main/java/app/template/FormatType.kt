package app.template

/**
 * The kind of edit that a [ViewRecord] stands for, under the names the save log
 * (LogOnSaveSuccessTask) reads; the editor's steps record some of them under the names in the
 * companion, which stand for the same kinds.
 */
enum class FormatType {
    TextEdit, TextSizeUp, TextSizeDown, FontFamily, TextColor, Bold, Italic, Underline, Strikethrough, Format,
    AddElement, DeleteElement, Clear, LocalSelect, ColorPaletteSelect, CameraSelect, AIGenerateImage,
    HFlip, VFlip, Move, Crop;

    companion object {
        @JvmField val Text = TextEdit
        @JvmField val Size = TextSizeUp
        @JvmField val Format_Bold = Bold
        @JvmField val Format_Italic = Italic
        @JvmField val Format_Underline = Underline
        @JvmField val Format_Strikethrough = Strikethrough
        @JvmField val Add = AddElement
        @JvmField val Delete = DeleteElement
    }
}
