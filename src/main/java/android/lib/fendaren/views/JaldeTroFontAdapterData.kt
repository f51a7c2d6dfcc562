/*
 * Row models for FontListAdapter: font rows carrying a PdfFont with selection and placement flags,
 * and plain title rows.
 */
package android.lib.fendaren.views

sealed class JaldeTroFontAdapterData {
    data class JaldeTroFontInfoData(
        val pdfFont: fonts.PdfFont,
        val isSelect: Boolean,
        val isFontList: Boolean = false,
        val isTop: Boolean,
        val isBottom: Boolean,
        val isCurrentFont: Boolean = false
    ) : JaldeTroFontAdapterData()

    data class JaldeTroFontTitleData(val title: String) : JaldeTroFontAdapterData()
}
