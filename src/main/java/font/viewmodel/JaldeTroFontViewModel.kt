/*
 * Keeps the loaded font catalog and the current font, and reports applied fonts and download
 * results as events on two shared flows. Callers load the catalog once with initPdfFonts, then
 * look fonts up by name and apply them. Each launch runs on a main scope that onCleared cancels.
 * After clearing, download results skip the flows and go to DownloadFinishDispatch on a fresh main
 * scope.
 */
package font.viewmodel

import all.documentreader.filereader.office.viewer.R
import android.content.Context
import androidx.lifecycle.ViewModel
import app.errors.AppHelper
import app.fendaren.DownloadFinishDispatch
import fonts.FontDownloadErrorEvent
import fonts.FontInnerInfo
import fonts.FontStateEvent
import fonts.PdfFont
import fonts.S3FontInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

class JaldeTroFontViewModel : ViewModel() {
    var currentFont: PdfFont? = null
    val scope = MainScope()

    /**
     * There is no replay or buffer, so emit waits until current collectors take the event, and an
     * event emitted with no collector is lost.
     */
    val successFlow = MutableSharedFlow<FontStateEvent>()
    val successEvents: SharedFlow<FontStateEvent> = successFlow
    val errorFlow = MutableSharedFlow<FontDownloadErrorEvent>()
    val errorEvents: SharedFlow<FontDownloadErrorEvent> = errorFlow

    val fonts = mutableListOf<PdfFont>()

    var lastFontName: String? = null

    /**
     * Volatile, so a thread other than the one running onCleared sees the flag once it is set.
     */
    @Volatile
    var cleared = false

    /**
     * Set before the load finishes, so a second call returns early even if the first load is still
     * running or has failed.
     */
    var initialized = false

    override fun onCleared() {
        cleared = true
        scope.cancel()
    }

    fun findFont(fontName: String, isCurrent: Boolean): PdfFont? {
        if (fontName.isEmpty() || fontName == DEFAULT_MULTI_FONT) return null
        if (fonts.isEmpty()) return null
        // With no config holder, the lookup compares against an empty name.
        val name = AppHelper.configHolder?.resolveFontName(fontName) ?: ""
        return fonts.find {
            val fontInfo = it.s3FontInfo
            // The font's own name only counts for the current font; the style names always do.
            var ok = isCurrent && fontInfo.fontName == name
            if (!ok) {
                val mergedFont = fontInfo.fontInnerInfo
                ok = mergedFont.regularName == name
                        || mergedFont.boldName == name
                        || mergedFont.italicName == name
                        || mergedFont.boldItalicName == name
            }
            ok
        }
    }

    fun getUninstalledFonts(): ArrayList<PdfFont> {
        // A font counts as uninstalled when its name is not among the config's split names. With
        // no config, every font counts.
        val splitNames = AppHelper.configHolder?.getSplitNames().orEmpty()
        return fonts.filterTo(ArrayList()) { font ->
            !splitNames.contains(font.s3FontInfo.fontName)
        }
    }

    fun updateFont(font: PdfFont) {
        // Matches on local path and copies only the status. A font that is not in the catalog is
        // ignored.
        fonts.find { it.localPath == font.localPath }?.status = font.status
    }

    /** Loads the font catalog once. */
    fun initPdfFonts(context: Context) {
        if (initialized) return
        initialized = true
        scope.launch { initPdfFontsContinuation(context) }
    }

    /** Makes [font] the current font and tells the collectors. */
    fun applyFont(font: PdfFont) {
        currentFont = font
        // Computed before launching, so the event carries the flag as it stands at this call.
        val isUninstalled = getUninstalledFonts().any { it.s3FontInfo.fontName == font.s3FontInfo.fontName }
        scope.launch { applyFontContinuation(font, isUninstalled) }
    }

    fun dispatchDownloadSuccess(font: PdfFont) {
        updateFont(font)
        if (cleared) {
            // The view model's own scope is cancelled, so the result goes out on a fresh main scope.
            CoroutineScope(Dispatchers.Main).launch(block = DownloadFinishDispatch(font))
        } else {
            scope.launch {
                val current = this@JaldeTroFontViewModel.currentFont
                // The current font is read inside the launch, so an applyFont call made before
                // this coroutine runs changes the result. Path, file name, font name and font path
                // must all match.
                val isCurrent = current != null &&
                        font.localPath == current.localPath &&
                        font.fileName == current.fileName &&
                        font.s3FontInfo.fontName == current.s3FontInfo.fontName &&
                        font.s3FontInfo.fontPath == current.s3FontInfo.fontPath
                successFlow.emit(FontStateEvent(font, isCurrent, false, true))
            }
        }
    }

    companion object {
        private const val DEFAULT_MULTI_FONT = "MultiFont"

        /**
         * An empty name gets the parent label and the multi-font name gets its own label. Any
         * other name gives a font with only that name set.
         */
        fun createFontItem(font: String): PdfFont {
            return if (font.isEmpty()) {
                PdfFont(S3FontInfo("", "", FontInnerInfo(""), R.string.text_font_parent, 0, "", "", "", ""))
            } else {
                if (font == DEFAULT_MULTI_FONT) {
                    PdfFont(S3FontInfo("", "", FontInnerInfo(""), R.string.text_font_multi_font, 0, "", "", "", ""))
                } else {
                    PdfFont(S3FontInfo(font, "", FontInnerInfo(""), 0, 0, "", "", "", ""))
                }
            }
        }
    }
}
