package app.pages.decor

/**
 * The style of the selected PDF text as the text style panel shows it: the toggles, the palette
 * colour, the size (below 0 when the size is automatic), the size bar's position and the font.
 */
class TextSelectInfo(
    @JvmField var bold: Boolean = false,
    @JvmField var italic: Boolean = false,
    @JvmField var underline: Boolean = false,
    @JvmField var strike: Boolean = false,
    @JvmField var color: Int = 0,
    @JvmField var textSize: Float = -1f,
    @JvmField var progress: Int = 0,
    @JvmField var fontName: String = ""
)
