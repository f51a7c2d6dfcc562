/*
 * A FrameLayout that inflates two RecyclerViews and passes font choices between a list adapter and
 * a view model. A click applies the font through the view model and reports its name through
 * onChangeFont. A long click gives the view model a copy of the font, then starts a download or
 * reports success at once, and marks the list item as downloading. Status changes come back
 * through updateFontDownloadState, which refreshes the adapter on the main thread and, for the
 * current font, calls setCurrentFont again. On detach the view model reference is dropped and any
 * pending scroll callback is removed.
 */
package android.lib.fontlib.views

import android.annotation.SuppressLint
import android.content.Context
import android.lib.fontlib.R
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dispatch3.DispatchTask
import app.fendaren.FontManager
import android.lib.fendaren.views.FontListAdapter
import app.ui3.OnCompleteCallback
import fonts.DownloadStatus
import fonts.PdfFont
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger2
import app.ui3.LetterAdapter
import prefs.FontPrefs
import app.ui2.BaseActivity
import font.viewmodel.JaldeTroFontViewModel

@SuppressLint("MissingInflatedId", "ClickableViewAccessibility")
class JaldeTroFontsManagerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), FontListAdapter.OnFontItemClickListener {

    var fontListAdapter: FontListAdapter? = null
    var fontRepository: LetterAdapter? = null
    var viewModel: JaldeTroFontViewModel? = null
    private var pendingScrollTask: DispatchTask? = null
    var onChangeFont: ((String) -> Unit)? = null
    var onDownloadError: ((String) -> Unit)? = null
    /**
     * Font name to adapter position, read by scrollToFont; a name missing from the map makes
     * scrolling a no-op.
     */
    val positionByName = LinkedHashMap<String, Int>()
    val fontNames = ArrayList<String>()
    private val handler = Handler(Looper.getMainLooper())
    private var enabled = true
    /** Set once the view's first layout pass has run (DispatchTask 21). */
    var isReady = false
    /**
     * Searched by font name in setCurrentFont to find the position passed to the completion
     * callback.
     */
    val cacheFontList = ArrayList<PdfFont>()
    /**
     * Overwritten on each long click and compared against in updateFontDownloadState to decide
     * whether a status change concerns the current font.
     */
    var currentFontName = "Roboto"
    val fontListView: RecyclerView?
    val fontPickerView: RecyclerView?

    override fun onFontClick(fontInfo: PdfFont) {
        val fontName = fontInfo.s3FontInfo.fontName
        viewModel?.applyFont(fontInfo)
        onChangeFont?.invoke(fontName)
    }

    override fun onFontLongClick(fontInfo: PdfFont) {
        // Assigned before the empty check, so a font with an empty name still replaces the current
        // name.
        currentFontName = fontInfo.s3FontInfo.fontName
        if (currentFontName.isEmpty()) return

        viewModel?.let { vm ->
            // The view model gets its own copy of the font, the list item keeps its state
            val font = PdfFont(fontInfo.s3FontInfo.copy())
            font.status = fontInfo.status
            font.localPath = fontInfo.localPath
            font.fileName = fontInfo.fileName
            font.checksum = fontInfo.checksum
            font.downloadUrl = fontInfo.downloadUrl
            font.previewUrl = fontInfo.previewUrl

            vm.currentFont = font

            // A font that is already downloading gets no new call, a present font reports success
            // straight away, and any other status starts a download.
            if (font.status != DownloadStatus.EXIST && font.status != DownloadStatus.DOWNLOADING) {
                FontManager.downloadFont(context, font, vm)
            } else if (font.status == DownloadStatus.EXIST) {
                vm.dispatchDownloadSuccess(font)
            }
        }
        // Runs for every non-empty name, whether or not a view model exists and whatever status
        // the copy had.
        fontInfo.status = DownloadStatus.DOWNLOADING
        fontListAdapter?.updateFontState(fontInfo, DownloadStatus.DOWNLOADING)
    }

    fun setCurrentFont(cropping: Boolean, fontName: String, storable: Boolean, alarmIfDuplicated: Boolean) {
        if (fontName.isEmpty()) return
        // Remembers the two most recently used fonts, newest first
        if (alarmIfDuplicated && currentFontName != "MultiFont") {
            try {
                val ctx = context
                val recent = FontPrefs.getInstance(ctx).loadRecentFonts()
                if (recent.isNotEmpty()) {
                    // Example: stored "A,B" with fontName "B" gives [A], then [B,A], saved as
                    // "B,A"; fontName "C" gives [C,A,B], trimmed to "C,A".
                    val list = recent.split(",").toMutableList()
                    if (list.contains(fontName)) {
                        list.remove(fontName)
                    }
                    list.add(0, fontName)
                    val joined = list.take(2).joinToString(",")
                    FontPrefs.getInstance(ctx).saveRecentFonts(joined)
                } else {
                    FontPrefs.getInstance(ctx).saveRecentFonts(fontName)
                }
            } catch (e: Throwable) {
                // A preferences failure is only printed, and the position lookup below still runs.
                e.printStackTrace()
            }
        }
        // The callback fires only for cropping calls made from a BaseActivity context.
        if (cropping) {
            val callback = OnCompleteCallback(storable, this)
            val activity = context
            if (activity is BaseActivity) {
                Logger2.log("FontsManagerView, setCurrentFont: $fontName cacheFontList size: ${cacheFontList.size}")
                activity.launch(Dispatchers.IO) {
                    // Runs off the main thread; indexOfFirst yields -1 when no cached font
                    // matches, and that -1 reaches the callback unchanged.
                    val position = cacheFontList.indexOfFirst { it.s3FontInfo.fontName == fontName }
                    withContext(Dispatchers.Main) {
                        callback.onComplete(position)
                    }
                }
            }
        }
    }

    fun scrollToFont(fontName: String) {
        // Returns silently for unknown names or a non-linear layout manager; an offset of 0 puts
        // the item at the top.
        val pos = positionByName[fontName] ?: return
        val lm = fontListView?.layoutManager
        if (lm !is LinearLayoutManager) return
        lm.scrollToPositionWithOffset(pos, 0)
    }

    fun updateFontDownloadState(fontInfo: PdfFont, newFontState: DownloadStatus) {
        // Updates are dropped when the view is not hosted by a BaseActivity.
        val activity = context as? BaseActivity ?: return
        activity.launch(Dispatchers.Main) {
            fontListAdapter?.updateFontState(fontInfo, newFontState)

            val fontName = currentFontName
            // Example: if the current font reaches EXIST, the call records it as recent and looks
            // up its position; DOWNLOADING only looks it up; DOWNLOAD_ERROR only updates the
            // adapter.
            if (fontName == fontInfo.s3FontInfo.fontName && newFontState != DownloadStatus.DOWNLOAD_ERROR) {
                setCurrentFont(true, fontName, false, newFontState == DownloadStatus.EXIST)
                onChangeFont?.invoke(fontName)
            }
        }
    }

    fun setPDFPReviewViewModel(viewModel: JaldeTroFontViewModel) {
        this.viewModel = viewModel
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        viewModel = null
        pendingScrollTask?.let { handler.removeCallbacks(it) }
        pendingScrollTask = null
    }

    init {
        val root = LayoutInflater.from(context).inflate(R.layout.pdf_edit_fonts_layout, this, true)
        fontListView = root.findViewById(R.id.font_recyclers_view)
        // Without an item animator, status updates redraw rows without change animations.
        fontListView?.itemAnimator = null
        fontPickerView = root.findViewById(R.id.font_manager_recycler)
        fontPickerView?.layoutManager = LinearLayoutManager(context)
        // Returning true consumes every touch, so the user cannot scroll or tap the picker list
        // directly.
        fontPickerView?.setOnTouchListener { _, _ -> true }
        viewModel?.initPdfFonts(context)
    }
}
