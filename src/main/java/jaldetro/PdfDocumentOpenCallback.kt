package jaldetro

import font.FontFile

/** What the PDF editor asks of its screen: say how a font change ended, and find a font's file. */
interface PdfDocumentOpenCallback {
    /** [type] 0, 1 or 2 names the outcome of the font change; the flags say how it was started. */
    fun onFontApplied(type: Int, isAutoApply: Boolean, isDownloadSuccess: Boolean)

    fun resolveFontFile(fontName: String?, bold: Boolean, italic: Boolean): FontFile?
}
