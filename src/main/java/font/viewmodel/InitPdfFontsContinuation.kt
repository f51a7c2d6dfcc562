/*
 * Reads the font list on the IO dispatcher while holding the FontManager lock, then replaces the
 * view model's fonts back on the caller's dispatcher.
 */
package font.viewmodel

import android.content.Context
import app.fendaren.FontManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun JaldeTroFontViewModel.initPdfFontsContinuation(context: Context) {
    val fontList = withContext(Dispatchers.IO) {
        synchronized(FontManager) {
            FontManager.getFontList(context)
        }
    }
    fonts.clear()
    fonts.addAll(fontList)
}
