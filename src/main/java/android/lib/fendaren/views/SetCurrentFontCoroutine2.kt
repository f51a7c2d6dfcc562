/*
 * Builds the sectioned font list for a font manager view, then installs it and a letter index on
 * the main thread. run() sorts the uninstalled fonts by name and caches them on the view. It then
 * assembles rows for a current-font section, a downloaded section and an all-fonts section,
 * recording in view.positionByName the adapter position of the first row for each firstChar. Next
 * it switches to Dispatchers.Main to create or refresh the list adapter and the letter adapter,
 * and calls onComplete last. The nested scroll listener reads positionByName, fontNames and the
 * adapter items written by run() to keep the letter picker in step with scrolling.
 */
package android.lib.fendaren.views

import android.text.TextUtils
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.errors.AppHelper
import android.lib.fontlib.views.JaldeTroFontsManagerView
import app.fendaren.FontManager
import font.viewmodel.JaldeTroFontViewModel
import fonts.DownloadStatus
import fonts.PdfFont
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.ui3.LetterAdapter
import app.ui3.OnCompleteCallback

class SetCurrentFontCoroutine2(
    private val view: JaldeTroFontsManagerView,
    private val fontName: String,
    private val onComplete: OnCompleteCallback
) {

    /**
     * Everything before withContext runs on the caller's dispatcher, so the view fields changed
     * there (cacheFontList, currentFontName, positionByName) are written off the main dispatcher
     * whenever the caller is, and only cacheFontList is guarded by a lock.
     */
    suspend fun run() {
        // A missing configHolder gives an empty list, so no downloaded font is filtered out.
        val splitNames = AppHelper.configHolder?.getSplitNames() ?: emptyList()
        val availableFonts = (view.viewModel?.getUninstalledFonts() ?: emptyList())
            .sortedWith(FontNameComparator())
        // Clear and refill happen under one lock on the list, so code synchronizing on the same
        // object never sees it half filled.
        synchronized(view.cacheFontList) {
            view.cacheFontList.clear()
            view.cacheFontList.addAll(availableFonts)
        }

        val nextData = ArrayList<JaldeTroFontAdapterData>()
        // Matches the family name or any of the four style names, so passing a bold face name
        // still selects its family row.
        var currentFont = availableFonts.firstOrNull {
            it.s3FontInfo.fontName == fontName
                    || it.s3FontInfo.fontInnerInfo.regularName == fontName
                    || it.s3FontInfo.fontInnerInfo.boldName == fontName
                    || it.s3FontInfo.fontInnerInfo.italicName == fontName
                    || it.s3FontInfo.fontInnerInfo.boldItalicName == fontName
        }
        // The fallback item is only created when a view model exists; with no view model and no
        // match, the current-font section is left out.
        if (currentFont == null && view.viewModel != null) {
            currentFont = JaldeTroFontViewModel.createFontItem(fontName)
        }
        if (currentFont != null) {
            // Stores the family name rather than the passed fontName, so later isSelect checks
            // compare family names.
            view.currentFontName = currentFont.s3FontInfo.fontName
            val currentFontTitle = view.context.getString(2131755236)
            nextData.add(JaldeTroFontAdapterData.JaldeTroFontTitleData(currentFontTitle))
            nextData.add(
                JaldeTroFontAdapterData.JaldeTroFontInfoData(
                    currentFont,
                    isSelect = true,
                    isTop = true,
                    isBottom = true
                )
            )
        }

        // Only names that also appear in availableFonts get a row below, so the title can be
        // followed by fewer rows than names.
        val downloadedFontNames = FontManager.getFontList(view.context)
            .filter { it.status == DownloadStatus.EXIST }
            .map { it.s3FontInfo.fontName }
            .filter { it !in splitNames }
        if (downloadedFontNames.isNotEmpty()) {
            val downloadFontTitle = view.context.getString(2131755758)
            nextData.add(JaldeTroFontAdapterData.JaldeTroFontTitleData(downloadFontTitle))
            downloadedFontNames.forEachIndexed { _, s ->
                val localedFont = availableFonts.firstOrNull { it.s3FontInfo.fontName == s }
                // Top and bottom flags are taken from positions in downloadedFontNames, not from
                // added rows; with names [A, B, C], A is top and C is bottom even if B adds no
                // row.
                val position = downloadedFontNames.indexOf(s)
                if (localedFont != null) {
                    nextData.add(
                        JaldeTroFontAdapterData.JaldeTroFontInfoData(
                            localedFont,
                            isSelect = s == view.currentFontName,
                            isTop = position == 0,
                            isBottom = position == (downloadedFontNames.size - 1)
                        )
                    )
                }
            }
        }

        val availableFontTitle = view.context.getString(2131755412)
        nextData.add(JaldeTroFontAdapterData.JaldeTroFontTitleData(availableFontTitle))

        view.positionByName.clear()
        // Starts at the current row count so stored positions are absolute adapter positions; with
        // a title, a current font, a download title, three fonts and this title, the first
        // all-fonts row is position 7.
        var nextIndex = nextData.size
        val nextFontNames = ArrayList<String>()
        // Families in list order, skipping consecutive repeats
        val families = view.viewModel?.let { viewModel ->
            val uniqueFamilies = ArrayList<String>()
            var lastFamily = ""
            for (font in viewModel.getUninstalledFonts().sortedWith(FontNameComparator())) {
                val family = font.s3FontInfo.firstChar
                // Only adjacent duplicates are dropped, so a firstChar that reappears after a
                // different one is added again.
                if (!TextUtils.equals(family, lastFamily)) {
                    uniqueFamilies.add(family)
                    lastFamily = family
                }
            }
            uniqueFamilies
        }
        if (families?.isNotEmpty() == true) {
            nextFontNames.addAll(families)
        }
        // containsKey keeps the position of the first font for each firstChar; later fonts with
        // the same key are skipped.
        availableFonts.forEach { font ->
            if (!view.positionByName.containsKey(font.s3FontInfo.firstChar)) {
                view.positionByName[font.s3FontInfo.firstChar] = nextIndex
            }
            nextData.add(
                JaldeTroFontAdapterData.JaldeTroFontInfoData(
                    font,
                    isSelect = font.s3FontInfo.fontName == view.currentFontName,
                    isFontList = true,
                    isTop = availableFonts.indexOf(font) == 0,
                    isBottom = availableFonts.indexOf(font) == (availableFonts.size - 1)
                )
            )
            nextIndex += 1
        }
        // Sorting makes the picker order independent of list order.
        nextFontNames.sort()

        // RecyclerView adapters and layout managers are changed here on the main thread.
        withContext(Dispatchers.Main) {
            if (view.fontListView?.layoutManager == null) {
                view.fontListView?.layoutManager = LinearLayoutManager(view.context)
            }
            if (view.fontListAdapter == null) {
                view.fontListAdapter = FontListAdapter(view.context, view)
                view.fontListView?.adapter = view.fontListAdapter
                view.fontListAdapter?.setItems(nextData)
            } else {
                view.fontListAdapter?.setItems(nextData)
            }

            // fontNames is the same list handed to LetterAdapter, so it is refilled in place and a
            // notify is enough on later runs.
            view.fontNames.clear()
            view.fontNames.addAll(nextFontNames)
            if (view.fontRepository == null) {
                view.fontRepository = LetterAdapter(
                    view.context,
                    view.fontNames,
                    { letter, _ -> view.scrollToFont(letter) }
                )
                view.fontPickerView?.adapter = view.fontRepository
                // The scroll listener is added only when the letter adapter is first created, so
                // repeated runs do not stack listeners.
                view.fontListView?.addOnScrollListener(LetterIndexScrollListener(view))
            } else {
                view.fontRepository?.notifyDataSetChanged()
            }

            // We are done!
            onComplete.invoke()
        }
    }

    /**
     * On scroll change the font repository picker with letter item
     */
    private class LetterIndexScrollListener(private val view: JaldeTroFontsManagerView) :
        RecyclerView.OnScrollListener() {

        /**
         * Maps the first visible row to an index in view.fontNames and selects it in the letter
         * picker.
         */
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            if (!view.isEnabled) {
                return
            }

            val layoutManager =
                view.fontListView?.layoutManager as? LinearLayoutManager ?: return
            val first = layoutManager.findFirstVisibleItemPosition()
            if (first < 0) {
                return
            }

            // Works on a copy of the items so indices stay fixed during the scan.
            val fontListItems = view.fontListAdapter?.items?.toList() ?: return
            val listCount = fontListItems.size

            // Scans forward from the first visible row to the first all-fonts row whose uppercased
            // first character is in fontNames; a non-letter or empty name maps to "#", so a row
            // "arial" selects the index of "A".
            var targetIndex = -1
            var startIndex = first
            while (startIndex < listCount) {
                if (startIndex < fontListItems.size) {
                    val item = fontListItems[startIndex]
                    if (item is JaldeTroFontAdapterData.JaldeTroFontInfoData && item.isFontList) {
                        val headerChar = item.pdfFont.s3FontInfo.fontName.firstOrNull()
                            ?.uppercaseChar()
                            ?: '#'
                        targetIndex = view.fontNames.indexOf(
                            if (headerChar.isLetter()) headerChar.toString()
                            else "#"
                        )
                        if (targetIndex >= 0) {
                            break
                        }
                    }
                }
                startIndex += 1
            }

            // Keeps the last entry whose position lies between the previous match plus one and
            // first; with A=7, B=12 and first=14, A matches (0..14) and then B (8..14), so B is
            // selected.
            if (targetIndex < 0) {
                // No letter found below; search section starts from the top
                startIndex = -1
                view.fontNames.forEachIndexed { index, name ->
                    if (name in view.positionByName) {
                        val rangeStart = startIndex + 1
                        val rangeEnd = first

                        val position = view.positionByName[name]
                        if (position != null && (position in rangeStart..rangeEnd)) {
                            startIndex = position
                            targetIndex = index
                        }
                    }
                }
            }

            // When nothing matched, the picker keeps its current selection.
            if (targetIndex >= 0) {
                view.fontRepository?.setSelectedPosition(targetIndex)
            }
        }
    }

    private class FontNameComparator : java.util.Comparator<PdfFont> {
        override fun compare(i: PdfFont, t: PdfFont): Int {
            // Uses String natural ordering, which is case-sensitive, so uppercase initials sort
            // before lowercase ones.
            return compareValues(i.s3FontInfo.fontName, t.s3FontInfo.fontName)
        }
    }

}
