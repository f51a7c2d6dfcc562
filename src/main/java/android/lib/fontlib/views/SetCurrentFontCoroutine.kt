/*
 * Builds the rows of a font picker list and then shows them on the main thread. invoke works out
 * which fonts are disabled, takes the cached fonts or rebuilds them from the font configs and
 * their files on disk, filters and sorts them, and adds an entry for the selected font if the list
 * lacks it. It then assembles rows for the current font, the recently used fonts and all fonts. It
 * writes shared state on fontsView along the way (downloadQueue, fontInfos, fontPositions,
 * fontItems). ApplyFontListAction then feeds the rows to the adapters on the main thread, and its
 * scroll listener keeps the letter index in step with the list.
 */
package android.lib.fontlib.views

import adconfig.AdConfig2
import android.lib.fontlib.R
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.PrefsHelper
import errors.AppHelper
import app.fontdownload.FontDownloader
import app.fendaren.DownloadState
import app.fendaren.FontDownInfoState
import app.fendaren.FontDownloadInfo
import app.fendaren.FontFileManager
import app.fendaren.FontFileState
import fontprefs.FontPrefs
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.ui3.ActionHandler
import app.ui3.LetterAdapter
import android.lib.fendaren.views.FontAdapter
import android.lib.fendaren.views.FontAdapterData

internal class SetCurrentFontCoroutine(
    private val cachedFonts: ArrayList<FontDownInfoState>,
    private val fontsView: FontsManagerView,
    private val fonts: ArrayList<FontDownInfoState>,
    private val fontName: String,
    private val onDone: () -> Unit
) {

    /**
     * Suspends only at the final withContext, so everything before it runs on whatever dispatcher
     * the caller uses; scope is not used in the shown code.
     */
    suspend fun invoke(scope: CoroutineScope) {
        // Disabled font names come from a config string split on the separator returned by
        // decodeString; any exception, an empty string or a null configHolder yields an empty
        // exclusion list.
        val excludedFonts: List<String> =
            if (AppHelper.configHolder != null) {
                val cfg = AdConfig2.getInstance()
                try {
                    if (cfg.disabledFonts.isEmpty()) {
                        emptyList()
                    } else {
                        cfg.disabledFonts.split(app.core2.AppHelper.decodeString("", ""))
                    }
                } catch (e: Exception) {
                    emptyList()
                }
            } else {
                emptyList()
            }

        // A non-empty cachedFonts is copied and used as is; otherwise each config's state is
        // derived from the disk and from FontDownloader.
        val base: List<FontDownInfoState> =
            if (cachedFonts.isNotEmpty()) cachedFonts.toList() else {
                val ctx = fontsView.context
                val downloads = FontFileManager.loadFontConfigs(ctx).map {
                    val file = File(ctx.filesDir, "template/fonts/${it.fontName}")
                    // Order of checks matters: a finished folder wins over a running task, and a
                    // running task wins over a recorded failure.
                    val state =
                        if (file.exists() && file.isDirectory && File(
                                file,
                                "font_download_finish_tag"
                            ).exists()
                        ) {
                            FontFileState.Exist
                        } else if (FontDownloader.tasks.containsKey(it.fontName)) {
                            FontFileState.Download(DownloadState.Downloading)
                        } else if (FontDownloader.failedFonts.containsKey(it.fontName)) {
                            FontFileState.Download(DownloadState.DownloadError(""))
                        } else {
                            FontFileState.NoExist
                        }
                    FontDownInfoState(it, state)
                }
                // Locking on the queue keeps other holders of the same lock from seeing it half
                // refilled; the snapshot returned by toList is taken while the lock is still held.
                synchronized(fontsView.downloadQueue) {
                    fontsView.downloadQueue.clear()
                    fontsView.downloadQueue.addAll(downloads)
                    fontsView.downloadQueue.toList()
                }
            }

        // A caller-supplied non-empty fonts list bypasses both the exclusion filter and the
        // rewrite of fontInfos.
        val fontList: ArrayList<FontDownInfoState> =
            if (fonts.isNotEmpty()) ArrayList(fonts) else {
                val filtered = base.filter { it.fontDownloadInfo.fontName !in excludedFonts }
                synchronized(fontsView.fontInfos) {
                    fontsView.fontInfos.clear()
                    fontsView.fontInfos.addAll(filtered.sortedWith(FontNameComparator()))
                    ArrayList(fontsView.fontInfos)
                }
            }

        val extraFont = fontList.firstOrNull { it.fontDownloadInfo.fontName == fontName }
        // The selected font is not in the list yet: add a temporary entry for it
        val resultFonts = if (extraFont == null && fontName !in excludedFonts) {
            val ctx = fontsView.context
            val fontFile = File(ctx.filesDir, "template/fonts/$fontName").absolutePath
            val exists = File(fontFile).exists()
            val displayFontName = try {
                fontName.split("_").joinToString(" ") { word -> word.replaceFirstChar { it.uppercase() } }
            } catch (e: Throwable) {
                e.printStackTrace()
                fontName
            }
            fontList.add(
                FontDownInfoState(
                    fontDownloadInfo = FontDownloadInfo(
                        fontName = fontName,
                        fontDisplayName = displayFontName,
                        fontDownloadUrl = "$fontName.zip",
                        fontCoverUri = "${fontName.lowercase()}.png",
                        fontCoverResId = 0,
                        fontCoverAspectRatio = 0f
                    ),
                    fontState = if (exists) FontFileState.Exist else FontFileState.NoExist
                )
            )
            // The list is re-sorted so the added font lands in name order, and fontInfos is
            // overwritten under its lock to match.
            fontList.sortedWith(FontNameComparatorAlt()).also { sorted ->
                synchronized(fontsView.fontInfos) {
                    fontsView.fontInfos.clear()
                    fontsView.fontInfos.addAll(sorted)
                }
            }
        } else {
            fontList
        }

        val fontData = ArrayList<FontAdapterData>()
        // If the selected font is not in resultFonts, for example because it is excluded, the row
        // for it is taken from base instead, so the current selection can still be shown.
        resultFonts.firstOrNull { it.fontDownloadInfo.fontName == fontName }?.let {
            fontData.add(FontAdapterData.FontTitleData(fontsView.context.getString(R.string.lfl_font_current_selected)))
            fontData.add(FontAdapterData.FontInfoData(it, isSelect = true, isFontList = false))
        } ?: base.firstOrNull { it.fontDownloadInfo.fontName == fontName }?.let {
            fontData.add(FontAdapterData.FontTitleData(fontsView.context.getString(R.string.lfl_font_current_selected)))
            fontData.add(FontAdapterData.FontInfoData(it, isSelect = true, isFontList = false))
        }
        // Recent fonts are a comma-separated string; when FontPrefs has none yet, it is seeded
        // from PrefsHelper's "pfs_ruf" value before being read.
        val recentlyUsedFonts = try {
            val prefs = FontPrefs.getInstance(fontsView.context)
            if (prefs.recentFonts == null) {
                prefs.recentFonts = PrefsHelper.getInstance(prefs.context).getString("pfs_ruf")
            }
            val saved = prefs.recentFonts ?: ""
            if (saved.isNotEmpty()) saved.split(",") else emptyList()
        } catch (e: Throwable) {
            e.printStackTrace()
            emptyList()
        }.filter { it !in excludedFonts }
        // The title is added whenever a recent name survives the exclusion filter, even if none of
        // those names matches a font in resultFonts.
        if (recentlyUsedFonts.isNotEmpty()) {
            fontData.add(FontAdapterData.FontTitleData(fontsView.context.getString(R.string.edit_free_fonts_feature_recently_used)))
            for (item in recentlyUsedFonts) {
                resultFonts.firstOrNull { it.fontDownloadInfo.fontName == item }?.let {
                    fontData.add(
                        FontAdapterData.FontInfoData(
                            it,
                            isSelect = item == fontName,
                            isFontList = false
                        )
                    )
                }
            }
        }
        val allFontText = fontsView.context.getString(R.string.lfl_all_fonts)
        fontData.add(FontAdapterData.FontTitleData(allFontText))

        // Both letter tables are rebuilt from scratch on every run; the letter adapter and the
        // scroll listener read them after this method finishes.
        fontsView.fontPositions.clear()
        fontsView.fontItems.clear()

        // position starts at the index the first font row will take, for example 1 when only the
        // "All fonts" title precedes it, so fontPositions maps each letter to its first row.
        var position = fontData.size
        for (item in resultFonts) {
            val firstcode = item.fontDownloadInfo.fontName.firstOrNull()?.uppercaseChar() ?: '#'
            val firstLetter = if (firstcode.isLetter()) "$firstcode" else "#"
            if (!fontsView.fontPositions.containsKey(firstLetter)) {
                fontsView.fontPositions[firstLetter] = position
                // Names not starting with a letter are grouped under "#", which gets a position
                // but no entry in the letter index.
                if (firstLetter != "#" && !fontsView.fontItems.contains(firstLetter)) {
                    fontsView.fontItems.add(firstLetter)
                }
            }
            fontData.add(FontAdapterData.FontInfoData(item, item.fontDownloadInfo.fontName == fontName, true))
            position++
        }

        // Sorting makes the letter index alphabetical regardless of the order of resultFonts.
        fontsView.fontItems.sort()

        withContext(Dispatchers.Main) {
            ApplyFontListAction(fontsView, fontData, onDone).invoke()
        }
    }

    /**
     * Must run on the main thread because it touches the RecyclerView and its adapters; each
     * invocation ends by calling onDone.
     */
    class ApplyFontListAction(
        private val fontsView: FontsManagerView,
        private val rows: ArrayList<FontAdapterData>,
        private val onDone: () -> Unit
    ) {

        operator fun invoke() {
            val layoutManager = fontsView.fontRecycler?.layoutManager
            val ctx = fontsView.context
            if (layoutManager == null) {
                fontsView.fontRecycler?.layoutManager = LinearLayoutManager(ctx)
            }
            // The font adapter is created once and stored in fontsView.listener; later runs only
            // submit the new rows.
            if (fontsView.listener == null) {
                val listener = FontAdapter(ctx, fontsView)
                fontsView.listener = listener
                fontsView.fontRecycler?.adapter = listener
                fontsView.listener?.submitList(rows)
            } else {
                fontsView.listener?.submitList(rows)
            }
            // The letter adapter and the scroll listener are attached only on the first run, so
            // repeated runs add no duplicate listeners and only refresh the letters.
            if (fontsView.fontLoader == null) {
                val adapter = LetterAdapter(ctx, fontsView.fontItems, ActionHandler(fontsView, 0))
                fontsView.fontLoader = adapter
                fontsView.fontListView?.adapter = adapter
                fontsView.fontRecycler?.addOnScrollListener(FontListScrollListener(fontsView))
            } else {
                fontsView.fontLoader?.notifyDataSetChanged()
            }
            onDone.invoke()
        }

        class FontListScrollListener(private val fontsView: FontsManagerView) :
            RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = fontsView.fontRecycler?.layoutManager as? LinearLayoutManager
                // Returns early when the layout manager is not a LinearLayoutManager or no row is
                // visible.
                val firstVisibleItem = layoutManager?.findFirstVisibleItemPosition() ?: return
                if (firstVisibleItem >= 0) {
                    val currentLetterPosition = fontsView.listener?.items?.toList() ?: return

                    // Scans forward from startPos to the first full-list font row whose letter is
                    // in fontItems; rows filed under "#" are skipped because "#" is never indexed.
                    fun findLetterIndex(startPos: Int): Int {
                        for (i in startPos until currentLetterPosition.size) {
                            val item = currentLetterPosition[i]
                            if (item is FontAdapterData.FontInfoData && item.isFontList) {
                                val firstcode =
                                    item.fontInfo.fontDownloadInfo.fontName.firstOrNull()?.uppercaseChar()
                                        ?: '#'
                                val firstLetter = if (firstcode.isLetter()) "$firstcode" else "#"
                                val index = fontsView.fontItems.indexOf(firstLetter)
                                if (index >= 0) return index
                            }
                        }
                        return -1
                    }


                    var currentLetterIndex = findLetterIndex(firstVisibleItem)
                    if (currentLetterIndex < 0) {
                        // Fall back to the last letter whose section starts at or before the first visible row
                        var lastPosition = -1
                        for ((index, c) in fontsView.fontItems.withIndex()) {
                            val position = fontsView.fontPositions[c]
                            if (position != null && position in lastPosition + 1..firstVisibleItem) {
                                lastPosition = position
                                currentLetterIndex = index
                            }
                        }
                    }

                    // The highlight is left unchanged when neither search finds a letter.
                    if (currentLetterIndex >= 0) {
                        fontsView.fontLoader?.setSelectedPosition(
                            currentLetterIndex
                        )
                    }
                }
            }
        }
    }

    /**
     * Orders fonts by fontName with compareValues, which uses natural String order and is
     * therefore case-sensitive.
     */
    class FontNameComparator : Comparator<FontDownInfoState> {
        override fun compare(o1: FontDownInfoState, o2: FontDownInfoState): Int {
            return compareValues(o1.fontDownloadInfo.fontName, o2.fontDownloadInfo.fontName)
        }
    }

    /**
     * Uses the same name ordering as FontNameComparator and is applied after the selected font has
     * been added.
     */
    class FontNameComparatorAlt : Comparator<FontDownInfoState> {
        override fun compare(o1: FontDownInfoState, o2: FontDownInfoState): Int {
            return compareValues(o1.fontDownloadInfo.fontName, o2.fontDownloadInfo.fontName)
        }
    }
}
