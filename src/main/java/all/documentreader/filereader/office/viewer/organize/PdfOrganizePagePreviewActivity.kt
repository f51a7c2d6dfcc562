/*
 * Shows the pages of a PDF, one per screen, in a horizontal ViewPager2 with a page counter and a
 * toggle that marks the current page as selected. onCreate reads any saved position into
 * pendingPage and builds the PageAdapter from the view model's repository before calling
 * super.onCreate. initViews attaches that adapter and resubmits the list whenever the repository's
 * LiveData changes, then jumps to the saved position or the page named by the intent extra. Each
 * page change and each toggle refreshes the counter and the select icon from the adapter's current
 * list.
 */
package all.documentreader.filereader.office.viewer.organize

import app.core2.AppHelper
import all.documentreader.filereader.office.viewer.R
import app.ui2.BaseActivity
import model.PageInfo
import preview.PageAdapter
import scroll.PageScrollRunnable
import statusbar.StatusBarHelper
import theme.ThemeUtils
import util.StatusBarHeight
import viewmodel.PdfRenderer
import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.view.isInvisible
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2

@Suppress("DEPRECATION")
class PdfOrganizePagePreviewActivity : BaseActivity() {

    val layoutResId: Int
        get() = R.layout.activity_pdf_organize_preview

    override fun getLayoutId(): Int = layoutResId

    // The pages come with the view model; initViews binds them
    override fun initData() {
    }

    private var pageCounter: AppCompatTextView? = null
    private var selectButton: View? = null
    private var selectIcon: AppCompatImageView? = null
    private var pager: ViewPager2? = null
    /**
     * Total page count for the counter and for clamping the restored position, read from the
     * repository in setupStatusBar.
     */
    private var pageCount = 0
    private var currentPage = 0
    private var adapter: PageAdapter? = null
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Position restored from saved state; -1 means none was saved.
     */
    private var pendingPage = -1
    private val viewModel: PdfRenderer by lazy {
        ViewModelProvider(this)[PdfRenderer::class.java]
    }

    override fun setupStatusBar() {
        pageCount = viewModel.repository.pages().size
        val isDarkMode = ThemeUtils.isDark(this)
        setStatusBarColor(
            ContextCompat.getColor(this, R.color.setting_bg_color),
            !isDarkMode
        )

        setNavigationBarColor(ContextCompat.getColor(this, R.color.mainBackground))

        // Up to API 34 the layout is extended behind the navigation bar.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            @Suppress("DEPRECATION")
            window.decorView.systemUiVisibility =
                window.decorView.systemUiVisibility.or(
                    android.view.View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                )
        }
        StatusBarHelper.setup(this)

    }

    override fun initViews() {
        findViewById<View>(R.id.status_bar)?.let { statusBar ->
            val params = statusBar.layoutParams
                ?: throw NullPointerException(AppHelper.decodeString("", ""))
            // The spacer matches the system status bar height up to API 34 and collapses to 0 on
            // newer versions.
            params.height =
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) StatusBarHeight.get(this) else 0
            statusBar.layoutParams = params
        }
        findViewById<AppCompatImageView>(R.id.ivBack).setOnClickListener { finish() }
        pageCounter = findViewById(R.id.tvPageCounter)
        selectButton = findViewById<View>(R.id.rlSelect).apply {
            setOnClickListener {
                val page = currentPage

                // The new flag is the inverse of the page's current flag; if there is no page at
                // this position, the let block below does nothing.
                val selected = adapter?.currentList?.getOrNull(page)?.selected != true
                adapter?.currentList?.getOrNull(page)?.let { current ->
                    viewModel.repository.setPageSelected(current.pageIndex, selected)
                    adapter?.submitList(viewModel.repository.pages())
                    // Posted to the pager's queue, so the icon is refreshed from
                    // adapter.currentList on a later main-thread pass, not inline after
                    // submitList.
                    pager?.post { updateSelectionState(adapter?.currentList?.getOrNull(page)) }
                }
            }
        }
        selectIcon = findViewById(R.id.ivSelect)
        pager = findViewById(R.id.viewPager)
        pager?.apply {
            orientation = ViewPager2.ORIENTATION_HORIZONTAL
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    // Only a real move to another position posts PageScrollRunnable, and it gets
                    // the page being left, since currentPage still holds the old value here.
                    if (currentPage != position) {
                        pager?.post(PageScrollRunnable(currentPage, 0, this@PdfOrganizePagePreviewActivity))
                    }
                    currentPage = position
                    updatePageIndicator()
                    updateSelectionState(this@PdfOrganizePagePreviewActivity.adapter?.currentList?.getOrNull(position))
                }
            })
            adapter = this@PdfOrganizePagePreviewActivity.adapter
        }
        updatePageIndicator()

        // ⚠️ QUAN TRỌNG: Lắng nghe thay đổi từ repository và submit vào adapter
        viewModel.repository.pagesLiveData.observe(this) { updatedPages ->
            adapter?.submitList(updatedPages)
        }

        // Start at specific page if requested
        if (pendingPage >= 0 && pageCount > 0) {
            // A saved position past the end is clamped to the last page; for example, a saved 7
            // with 5 pages gives 4.
            val targetPage = pendingPage.coerceAtMost(pageCount - 1)
            pager?.setCurrentItem(targetPage, false)
        } else {

            // The extra holds a pageIndex, not a pager position, so it is looked up in the list;
            // with pageIndex values 3, 5 and 8, an extra of 5 gives position 1, and an unmatched
            // id leaves the pager where it is.
            val startId = intent?.getIntExtra(EXTRA_START_PAGE, -1) ?: -1
            if (startId != -1) {
                val targetIdx = adapter?.currentList?.indexOfFirst { it.pageIndex == startId } ?: -1
                if (targetIdx >= 0) {
                    pager?.setCurrentItem(targetIdx, false)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // On recreation with a ready repository, clearing the selection is posted, so it runs
        // after this onCreate returns.
        if (savedInstanceState != null && viewModel.repository.isReady) {
            mainHandler.post { viewModel.repository.clearSelection() }
        }
        pendingPage = savedInstanceState?.getInt(STATE_CURRENT_PAGE, -1) ?: -1
        // The adapter and pendingPage are set before super.onCreate, so both already exist when
        // initViews uses them.
        adapter = PageAdapter(this, viewModel, viewModel.repository.pages())
        super.onCreate(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Read back into pendingPage by onCreate when the activity is recreated.
        outState.putInt(STATE_CURRENT_PAGE, currentPage)
    }

    @SuppressLint("")
    private fun updatePageIndicator() {
        // The counter is one-based; currentPage 0 of 12 pages is passed as "1" and "12".
        pageCounter?.text = getString(R.string.page_current_total, (currentPage + 1).toString(), pageCount.toString())
    }

    /**
     * A missing page hides the select button but keeps its layout space, because isInvisible is
     * used rather than gone.
     */
    private fun updateSelectionState(page: PageInfo?) {
        val state = page
        if (state == null) {
            selectButton?.isInvisible = true
            return
        }
        selectButton?.isInvisible = false
        val selected = state.selected
        // A selected page shows the cancel icon with no tint, and an unselected page shows the
        // check icon tinted with the primary text color.
        if (selected) {
            selectIcon?.setImageResource(R.drawable.ic_cancel)
            selectIcon?.imageTintList = null
        } else {
            selectIcon?.setImageResource(R.drawable.ic_check_circle)
            selectIcon?.imageTintList = ContextCompat.getColorStateList(this, R.color.text_primary)
        }
    }

    companion object {
        @JvmField
        val EXTRA_START_PAGE: String = AppHelper.decodeString("", "")
        @JvmField
        val STATE_CURRENT_PAGE: String = AppHelper.decodeString("", "")
    }
}
