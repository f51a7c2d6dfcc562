/*
 * Reads font names from AdConfig2 as a split list and maps a single font name to the PDF core's
 * preferred name.
 */
package app.pdf

import core.AppHelper
import lib.pdfeditor.ZjPDFCore
import settings.AdConfig2

class PdfFontUtils {

    // 获取分割后的列表
    fun getSplitNames(): List<String> {
        val config = AdConfig2.getInstance()
        var res = emptyList<String>()
        try {
            // An empty setting, or any exception while splitting, gives an empty list.
            if (config.fontNames.isNotEmpty()) {
                res = config.fontNames.split(
                    AppHelper.decodeString("", "")
                )
            }
        } catch (e: Exception) {
            // 出错时返回空列表
        }
        return res
    }

    fun resolveFontName(fontName: String): String {
        return ZjPDFCore.getBetterFontName(fontName)
    }
}
