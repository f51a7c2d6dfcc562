package app.fendaren

import fonts.PdfFont
import kotlinx.coroutines.CoroutineScope

/**
 * The success twin of [DownloadErrorDispatch]'s cleared path: once the font view model is cleared,
 * a finished download is synced into FontManager's shared list and announced there.
 */
fun DownloadFinishDispatch(font: PdfFont): suspend CoroutineScope.() -> Unit = {
    val known = FontManager.fontList.firstOrNull { it.localPath == font.localPath }
    if (known != null) {
        known.status = font.status
    }
    FontManager.fontScope.emit(font)
}
