/*
 * Lets the user choose a paper size and a paper colour for the PDF pages picked elsewhere, shows a
 * scaled preview of the first picked page, and exports the pages with those settings. The picked
 * pages come from PdfRepository, while the chosen size and colour live in pageSize and pageColor,
 * which survive recreation through the saved-instance Bundle. A tap in either list calls
 * onPageSizeChosen or onPageColorChosen, which refresh the adapter highlight, the preview frame
 * and the apply button. Apply runs exportPages through PdfRenderer and, on success, reloadPage
 * collects new bitmaps from PdfRepository and shows them in the preview.
 */
package all.documentreader.filereader.office.viewer.organize

import app.core2.AppHelper
import adapters.PageAdapter
import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.view.shadow.ShadowLayout
import android.annotation.SuppressLint
import android.graphics.PointF
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.BaseActivity
import data.PdfRepository
import app.tasks4.setThrottledClickListener
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger2
import model.ColorOption
import model.PageSize
import options.OnPageClickListener
import options.OnSizeClickListener
import options.PageOptions
import pdf.PdfRenderer
import androidx.core.view.WindowCompat
import app.ui.AppHelper as UiHelper
import app.util3.StatusBarUtils
import utils.StringDecoder
class PDFPageOrganizeActivity : BaseActivity() {

    /**
     * Page indices read from PdfRepository in initData; when the list is empty, exportPages falls
     * back to selectedPage alone.
     */
    private var selectedPages: List<Int> = emptyList()

    /**
     * Lowest index in selectedPages, or 0 when none are picked, e.g. [4, 2, 7] gives 2; this is
     * the page reloadPage renders.
     */
    private var selectedPage: Int = 0

    /**
     * Created on first use and shared by the PDF load, both adapters and the export.
     */
    private val controller: PdfRenderer by lazy { PdfRenderer(this) }

    private var sizeText: TextView? = null

    private var countText: TextView? = null

    private var rootLayout: View? = null

    private var previewImage: AppCompatImageView? = null

    private var backButton: AppCompatImageView? = null

    private var contentView: View? = null

    private var pageOptions: PageOptions? = null

    private var sizeRecycler: RecyclerView? = null

    private var colorRecycler: RecyclerView? = null

    private var applyButton: View? = null

    private var sizeAdapter: PageAdapter? = null

    private var colorAdapter: PageAdapter? = null

    private var previewFrame: AppCompatImageView? = null

    private var hintView: View? = null

    /**
     * Restored in onCreate; ORIGINAL means the size is left unchanged, and apply stays disabled
     * while both this and pageColor are ORIGINAL.
     */
    private var pageSize: PageSize = PageSize.ORIGINAL

    private var previewScale = 1f

    private var pageColor: ColorOption = ColorOption.ORIGINAL

    /**
     * Set in initData; when true, initViews hides the hint and disables the shadow container.
     */
    private var isNightMode = false

    /**
     * Main-thread handler for the posted finish and the results of workOnIOThread; onDestroy
     * clears everything pending on it.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * True when the activity is recreated from saved state, in which case initData skips loading
     * the PDF again.
     */
    private var isRestored: Boolean = false

    override fun getLayoutId() = R.layout.activity_pdf_page_organize

    @SuppressLint("")
    override fun initViews() {
        findViewById<View?>(R.id.statusBar)?.apply {
            // On API 34 and lower the spacer takes the status bar height; on newer versions it
            // collapses to 0.
            updateLayoutParams { height = if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) StatusBarUtils.getStatusBarHeight(this@PDFPageOrganizeActivity) else 0 }
        }

        pageOptions = PageOptions(0)
        findViewById<ShadowLayout>(R.id.container)?.isEnabled = !isNightMode
        backButton = findViewById<AppCompatImageView>(R.id.back_button)
        backButton?.setOnClickListener { finish() }

        contentView = findViewById(R.id.contentView)
        previewImage = findViewById(R.id.ivPreview)
        previewFrame = findViewById(R.id.ivBorder)
        sizeRecycler = findViewById(R.id.rvSize)
        colorRecycler = findViewById(R.id.rvColor)
        hintView = findViewById<View?>(R.id.clHint)?.apply { isVisible = !isNightMode }
        rootLayout = findViewById(R.id.constraintLayout)
        sizeText = findViewById(R.id.tvTitleSizeResize)
        countText = findViewById(R.id.tvPageCount)
        applyButton = findViewById(R.id.btnApply)

        // The count note shows only when the repository holds more than one page, e.g. 3 pages
        // makes countText visible with "3" in the message.
        val pageCount = PdfRepository.pages.value?.size ?: 0
        if (pageCount > 1) {
            countText?.isVisible = true
            countText?.text = getString(R.string.text_multi_select_supported_count, pageCount.toString()) + "\n" + getString(R.string.text_multi_select_supported_notes)
        }

        updateApplyButton()
        setupRecycler(1)
        setupRecycler(2)
        // The listener is given a 600 ms interval; the preview reloads only when exportPages
        // reports success.
        applyButton?.setThrottledClickListener(600L) {
            val didApply = exportPages()
            if (didApply) {
                reloadPage()
            }
        }
        updateSizeText()
        // Posted so the frame has been measured, because updatePreviewSize returns early while its
        // width or height is 0.
        previewImage?.post { updatePreviewSize() }
    }

    override fun initData() {
        selectedPages = PdfRepository.selectedPages
        selectedPage = selectedPages.minOrNull() ?: 0
        isNightMode = UiHelper.isNightMode(this)
        setStatusBarColor(ContextCompat.getColor(this, R.color.color_status_bar_page_export))
        setNavigationBarColor(ContextCompat.getColor(this, R.color.color_background_page_export))

        // Adds the hide-navigation layout flag on API 34 and lower, keeping the existing flags
        // through the bitwise or.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        }

        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = !isNightMode

        // On a fresh start the PDF loads on the IO dispatcher; failure does nothing and success
        // renders the preview.
        if (!isRestored) {
            workOnIOThread(
                    { controller.loadPdf(this) },
                    {
                    },
                    { reloadPage() }
            )
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable(SIZE_STATE_KEY, pageSize)
        outState.putSerializable(COLOR_STATE_KEY, pageColor)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // State is restored before super.onCreate, so the fields are already set when the base
        // class builds the screen; a missing or mismatched value falls back to ORIGINAL.
        if (savedInstanceState != null) {
            isRestored = true
            pageSize = savedInstanceState.getSerializable(SIZE_STATE_KEY) as? PageSize ?: PageSize.ORIGINAL
            pageColor = savedInstanceState.getSerializable(COLOR_STATE_KEY) as? ColorOption ?: ColorOption.ORIGINAL
        } else {
            Logger2.log(AppHelper.decodeString("", ""))
        }

        // Finish is posted rather than called directly, so it runs only after onCreate has
        // returned.
        if (savedInstanceState != null && PdfRepository.isDocumentMissing()) {
            mainHandler.post {
                finish()
            }
        }
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops pending posts, including an undelivered finish or work result.
        mainHandler.removeCallbacksAndMessages(null)
    }

    override fun onBackPressed() {
        // Back is routed through the back button, whose listener finishes the activity.
        backButton?.performClick()
    }

    /**
     * Runs work inside lifecycleScope on the IO dispatcher; result stays null if work throws, and
     * the finally block always posts to the main thread, where only true calls onSuccess and false
     * or null calls onFailure. A cancellation is rethrown, yet the finally block still posts
     * onFailure.
     */
    private fun workOnIOThread(work: () -> Boolean, onFailure: () -> Unit, onSuccess: () -> Unit) {
        lifecycleScope.launch(Dispatchers.IO) {
            var result: Boolean? = null
            try {
                result = work()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                e.printStackTrace()
            } finally {
                mainHandler.post {
                    if (result == true) onSuccess() else onFailure()
                }
            }
        }
    }

    /** A paper size was tapped in the list. */
    fun onPageSizeChosen(size: PageSize) {
        pageSize = size
        // The adapter gets the new selection and is fully redrawn to move the highlight.
        sizeAdapter?.let { it.selectedSize = size; it.notifyDataSetChanged() }
        updateSizeText()
        updatePreviewSize()
        updateApplyButton()
    }

    /** A paper colour was tapped in the list. */
    fun onPageColorChosen(color: ColorOption) {
        pageColor = color
        colorAdapter?.let { it.selectedColor = color; it.notifyDataSetChanged() }
        // Colour does not affect the frame size, so only the highlight and the apply button
        // change.
        updateApplyButton()
    }

    /**
     * Sizes the preview in proportion to A4 inside previewFrame: A4 height maps to availH and
     * other sizes scale linearly, e.g. with availH 700 a page half as tall as A4 gets height 350,
     * and a width ratio of 0.7 gives width 245.
     */
    private fun updatePreviewSize() {
        val container = previewFrame
        val w = container?.width ?: 0
        val h = container?.height ?: 0
        if (w <= 0 || h <= 0) {
            return
        }
        val margin = resources.getDimensionPixelSize(R.dimen.preview_margin)
        // availH is the smaller of the margin dimension and the frame height.
        val availH = if (margin > h) h else margin

        val selectedMm = pageSize.size
        val a4H = PageSize.A4.size.y
        var newH = (selectedMm.y / a4H * availH).toInt()
        if (newH < 1) {
            newH = 1
        }

        // A zero height uses ratio 1 to avoid dividing by zero; every dimension is kept at least 1
        // pixel.
        val ratioWH = if (selectedMm.y > 0f) selectedMm.x / selectedMm.y else 1f
        var newW = (newH * ratioWH).toInt()
        if (newW < 1) {
            newW = 1
        }

        // An oversized result is shrunk uniformly by the tighter factor, e.g. 900x600 in a 600x800
        // frame scales by min(0.667, 1.333) to 600x400.
        if (newW > w || newH > h) {
            val scaleToFit = minOf(w.toFloat() / newW, h.toFloat() / newH)
            newW = (newW * scaleToFit).toInt()
            if (newW < 1) {
                newW = 1
            }
            newH = (newH * scaleToFit).toInt()
            if (newH < 1) {
                newH = 1
            }
        }

        previewImage?.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            width = newW
            height = newH
        }
    }

    private fun updateApplyButton() {
        // A disabled button is drawn at 30% alpha.
        val isApplyEnabled = (pageSize != PageSize.ORIGINAL) || (pageColor != ColorOption.ORIGINAL)
        applyButton?.isEnabled = isApplyEnabled
        applyButton?.alpha = if (isApplyEnabled) 1f else 0.3f
    }

    private fun updateSizeText() {
        val size = pageSize.size
        // The width and height from pageSize.size are each divided by 10 before formatting.
        sizeText?.text = String.format(StringDecoder.decode("", ""), size.x / 10f) + StringDecoder.decode("", "") + String.format(StringDecoder.decode("", ""), size.y / 10f) + StringDecoder.decode("", "")
    }

    private fun exportPages(): Boolean {
        var isResized = false
        if (pageSize != PageSize.ORIGINAL) {
            isResized = true
        }
        // Unchanged size is sent as -1 for both dimensions; otherwise millimetres are converted to
        // points.
        val sizeSettings = if (isResized) {
            val size = pageSize.size
            PointF(mmToPoints(size.x), mmToPoints(size.y))
        } else {
            PointF(-1f, -1f)
        }
        val isColorChanged = pageColor != ColorOption.ORIGINAL
        // CUSTOM keeps a raw colour int in value, while the other options keep a colour resource
        // resolved through getColor.
        val color = if (pageColor == ColorOption.CUSTOM) pageColor.value else getColor(pageColor.value)
        val colorParts = if (isColorChanged) {
            // Splits the colour int into its red, green and blue bytes, e.g. 0xFF336699 gives (51,
            // 102, 153).
            Triple(color shr 16 and 0xff, color shr 8 and 0xff, color and 0xff)
        } else {
            Triple(-1, 1, 1)
        }

        return controller.exportPages(
            pageIndices = selectedPages.ifEmpty { listOf(selectedPage) }.toIntArray(),
            paperWidth = sizeSettings.x,
            paperHeight = sizeSettings.y,
            r = colorParts.first,
            g = colorParts.second,
            b = colorParts.third,
            false
        )
    }

    // 72 points per inch, 25.4 mm per inch
    private fun mmToPoints(mm: Float): Float {
        // For example, 210 mm becomes 210 * 72 / 25.4, about 595.3 points.
        return mm * 72 / 25.4f
    }

    private fun reloadPage() {
        // Each update from the repository flow is applied on the main dispatcher; the point sizes
        // are truncated to ints before the request.
        launch {
            val selectedHeight = mmToPoints(pageSize.size.y)
            val selectedWidth = mmToPoints(pageSize.size.x)
            PdfRepository.updatePage(selectedPage, selectedWidth.toInt(), selectedHeight.toInt()).collect { update ->
                withContext(Dispatchers.Main) {
                    previewImage?.setImageBitmap(update.bitmap)
                }
            }
        }
    }

    /**
     * Type 1 builds the size list and type 2 the colour list; an existing adapter is reused, a
     * restored non-ORIGINAL choice is preselected, and the list scrolls to the option's ordinal.
     */
    private fun setupRecycler(recyclerType: Int) {
        when (recyclerType) {
            1 -> {
                val adapter = sizeAdapter
                    ?: PageAdapter(this, controller, 1, OnSizeClickListener(this)).also {
                        sizeAdapter = it
                    }
                sizeAdapter = adapter
                if (pageSize != PageSize.ORIGINAL) {
                    adapter.selectedSize = pageSize
                    adapter.notifyDataSetChanged()
                }
                sizeRecycler?.apply {
                    layoutManager = LinearLayoutManager(this@PDFPageOrganizeActivity, LinearLayoutManager.HORIZONTAL, false)
                    setAdapter(adapter)
                    scrollToPosition(pageSize.ordinal)
                }
            }
            2 -> {
                val adapter = colorAdapter
                    ?: PageAdapter(this, controller, 2, OnPageClickListener(this)).also {
                        colorAdapter = it
                    }
                colorAdapter = adapter
                if (pageColor != ColorOption.ORIGINAL) {
                    adapter.selectedColor = pageColor
                    adapter.notifyDataSetChanged()
                }
                colorRecycler?.apply {
                    layoutManager = LinearLayoutManager(this@PDFPageOrganizeActivity, LinearLayoutManager.HORIZONTAL, false)
                    setAdapter(adapter)
                    scrollToPosition(pageColor.ordinal)
                }
            }
        }

        // The preview size is recomputed once the lists are attached.
        rootLayout?.updateLayoutParams<ConstraintLayout.LayoutParams> {
            updatePreviewSize()
        }
    }

    companion object {
        /**
         * Bundle keys under which onSaveInstanceState stores the two enums and onCreate reads them
         * back.
         */
        @JvmField
        val SIZE_STATE_KEY: String = StringDecoder.decode("", "")

        @JvmField
        val COLOR_STATE_KEY: String = StringDecoder.decode("", "")

        init {
            StringDecoder.decode("", "")
            StringDecoder.decode("", "")
            StringDecoder.decode("", "")
        }
    }
}
