/*
 * Shows conversion items as full pages in a horizontal pager, with a horizontal thumbnail strip
 * below. The page-number title, the select icon and the highlighted thumbnail follow whichever
 * page the pager selects. initData binds the views and observes the view model, and onCreate then
 * moves the pager to the item whose start time matches an id from saved state or the launch
 * intent. On restart, waiting file paths go to the view model for conversion, and openAdjust
 * queues crop entries in BitmapCache before starting ObvaLiaActivity.
 */
package all.documentreader.filereader.office.viewer.convert

import io.cache.ConvertRepository
import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.scan.ObvaLiaActivity
import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.callbacks.CallbackDispatcher
import app.convert.pdf.BaseDocActivity
import core.AppHelper
import app.dialog.ActionDispatcher
import app.dialog.ActionInvoker
import app.dialog.Consumer2
import app.dialog3.AdjustDialog
import app.dispatch3.TaskDispatcher
import app.adapters.CallbackAdapter
import app.pdf.actions.ClickActionListener
import app.pdf.actions.ConfigValueProvider
import app.pdf.actions.InitProvider
import app.pdf.actions.PdfActionRunnable
import app.preview.ChoosePreviewAdapter
import app.preview.ImagePreviewAdapter
import app.preview.SpacingItemDecoration
import app.scan.adjust.BitmapCache
import app.scan.adjust.CropItem
import app.tasks4.ViewUtils
import app.ui.actions.UiActionHandler
import app.ui.clicks.ClickRouter
import app.viewer.base.LazyActionRunner2
import animation.AnimationState
import callbacks.CallbackDispatcher as PageViewHolder
import R.LazyInitializer
import R.UiActionRunner
import io.cache.TaskState
import transition.TransitionHelper
import app.viewmodel.PlaceholderViewModel

class ImgChoosePreviewActivity : BaseDocActivity() {

    /**
     * Shown as the right half of the page counter; currentPage is zero-based while the counter
     * shows it plus one.
     */
    var totalCount = 0
    /**
     * Zero-based index of the page last selected in the pager, written into the saved state.
     */
    var currentPage = 0
    var initialPosition: Int = 0
    /**
     * Read from the launch intent with 1 as the default, and passed on unchanged when
     * ObvaLiaActivity is started.
     */
    var mode: Int = 1
    var pageLoader: AdjustDialog? = null

    var titleView: AppCompatTextView? = null
    var pageNumberView: AppCompatTextView? = null
    var totalView: AppCompatTextView? = null
    var controlBar: View? = null
    var stateIcon: AppCompatImageView? = null
    var pager: androidx.viewpager2.widget.ViewPager2? = null
    var thumbnailList: RecyclerView? = null
    var footerView: View? = null
    var hintView: AppCompatTextView? = null


    var titleText = ""

    /**
     * Each delegate builds its object on the first read of the matching getter, and the getter
     * casts it to the concrete type, so a different type would throw ClassCastException at that
     * first read.
     */
    val transitionHelperDelegate = lazy(ConfigValueProvider(7))
    val transitionHelper get() = transitionHelperDelegate.value as TransitionHelper
    val viewModelDelegate = lazy(UiActionRunner(this, 11))
    val viewModel get() = viewModelDelegate.value as PlaceholderViewModel
    val previewStateDelegate = lazy(ActionInvoker(target = this, caseId = 8))
    val previewState get() = previewStateDelegate.value as ImagePreviewAdapter
    val adapterDelegate = lazy(LazyActionRunner2<ChoosePreviewAdapter>(this, 10))
    val thumbnailAdapter get() = adapterDelegate.value as ChoosePreviewAdapter

    val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Becomes true once onRestarted has handed waiting paths to the view model.
     */
    var isImporting = false
    // opened only to look at the pictures: the choose controls stay hidden
    var isPreviewOnly = false
    /**
     * The strip's running show or hide animation, kept so the reduce-motion path can stop it.
     */
    var currentAnimation: AnimationState? = null

    companion object {
        val EXTRA_ID = AppHelper.decodeString("", "")
        val STATE_PAGE = AppHelper.decodeString("", "")
        val EXTRA_POSITION = AppHelper.decodeString("", "")
    }

    override fun getLayoutId(): Int = R.layout.activity_branch_260

    /**
     * Views are bound in initData instead.
     */
    override fun initViews() {
    }

    override fun initData() {
        findViewById<AppCompatImageView>(R.id.iv_back_258).setOnClickListener { onBackPressed() }
        titleView = findViewById(R.id.tv_title_267)
        pageNumberView = findViewById(R.id.tv_show_page_number_1)
        totalView = findViewById(R.id.tv_show_total_page_1)
        // Tapping the bar is routed through ClickRouter; the bar becomes invisible but keeps its
        // space when the current item is missing or expired.
        controlBar = findViewById<View>(R.id.ll_control_bar_1).apply {
             setOnClickListener(ClickRouter(this@ImgChoosePreviewActivity, 18))
        }

        stateIcon = findViewById(R.id.imgSelectIcon_265)

        pager = findViewById(R.id.viewpager_0)
        thumbnailList = findViewById<RecyclerView?>(R.id.rcv_list)?.apply {
            layoutManager = LinearLayoutManager(this@ImgChoosePreviewActivity, LinearLayoutManager.HORIZONTAL, false)
            addItemDecoration(SpacingItemDecoration(resources.getDimensionPixelSize(R.dimen.dp_2_pdf_44)))
            adapter = thumbnailAdapter
        }
        // The strip starts hidden without animation, so it stays closed until something calls
        // setThumbnailsVisible with true.
        setThumbnailsVisible(false, false)
        hintView = findViewById(2131297018)
        footerView = findViewById<View>(R.id.btnAdjust_265).apply {
            ViewUtils.attachClick(this, ClickActionListener(9, this@ImgChoosePreviewActivity, this))
        }

        pager?.let { pager ->
            pager.orientation = androidx.viewpager2.widget.ViewPager2.ORIENTATION_HORIZONTAL
            // The callback is registered before the adapter is set, so the first selection made
            // when the adapter attaches is also handled.
            pager.registerOnPageChangeCallback(object : androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    // The previous index is captured before currentPage is overwritten, so the
                    // posted runnable receives the page being left and runs after this callback
                    // returns.
                    val last = currentPage
                    this@ImgChoosePreviewActivity.pager?.post(PdfActionRunnable(this@ImgChoosePreviewActivity, last, 8))
                    currentPage = position
                    updateTitles()
                    // A position past the end of the items yields null, which hides the control
                    // bar.
                    val item = previewState.items.getOrNull(position)
                    updateStateIcon(item)
                    try {
                        // selectItem returns the thumbnail's index, or -1 when it has none; any
                        // error is only printed, so a page change is never interrupted.
                        val selectedId = thumbnailAdapter.selectItem(item)
                        if (selectedId != -1) {
                            thumbnailList?.scrollToPosition(selectedId)
                        }
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
            })
            pager.adapter = previewState
        }

        // All three observers are tied to this activity as the lifecycle owner.
        viewModel.convertRepository.observe(this, CallbackDispatcher(target = Consumer2(this, 14), kind = 27))
        viewModel.pageProgress.observe(this, PageViewHolder(target = ActionDispatcher(this, 20), kind = 27))
        viewModel.convertState.observe(this, CallbackAdapter(target = UiActionHandler(this, 15), kind = 22))
    }

    override fun onRestarted() {
        // When onCreate found a conversion running, no new paths are submitted.
        if (isBusy) return
        filePaths.takeIf { it.isNotEmpty() }?.let { paths ->
            val paths_copy = ArrayList(paths)
            paths.clear()
            isImporting = true
            viewModel.submitConversionTasks(paths_copy)
        }
    }

    @SuppressLint("")
    fun updateTitles() {
        titleView?.text = titleText
        // With currentPage 2 and totalCount 5, the two views read "(3" and "5)".
        pageNumberView?.text = "(${currentPage + 1}"
        totalView?.text = "$totalCount)"
    }

    fun updateStateIcon(state: TaskState?) {
        // A missing or expired item hides the bar and leaves the icon as it was.
        if (state == null || state.isExpired) {
            controlBar?.visibility = View.INVISIBLE
            return
        }
        controlBar?.visibility = View.VISIBLE

        if (state.selected) {
            stateIcon?.setImageResource(R.drawable.ic_select)
        } else {
            stateIcon?.setImageResource(R.drawable.ic_unselect)
        }
    }

    fun setThumbnailsVisible(visible: Boolean, animate: Boolean) {
        val heightPx = resources.getDimensionPixelSize(R.dimen.dp_60)

        // With reduced motion, any running animation is marked cancelled and ended, then
        // visibility, alpha and height are set at once; this skips the early returns below.
        if (transitionHelper.reduceMotion) {
            currentAnimation?.cancelled = true
            currentAnimation?.animator?.end()
            currentAnimation = null
            thumbnailList?.visibility = if (visible) View.VISIBLE else View.GONE
            thumbnailList?.alpha = if (visible) 1f else 0f
            thumbnailList?.layoutParams = thumbnailList?.layoutParams?.apply {
                height = if (visible) heightPx else 0
            }
            return
        }

        // Outside reduced motion, a request for the state the strip is already in does nothing;
        // INVISIBLE counts as hidden here.
        if (visible && thumbnailList?.visibility == View.VISIBLE) return
        if (!visible && thumbnailList?.visibility != View.VISIBLE) return

        if (animate) {
            thumbnailList?.let { target ->
                if (visible) {
                    currentAnimation = transitionHelper.animateIn(target, heightPx, InitProvider(8))
                } else {
                    currentAnimation = transitionHelper.animateOut(target, heightPx, LazyInitializer(8))
                }
            }
        } else {
            // Without animation, only visibility changes: alpha and height stay as they are.
            thumbnailList?.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    fun openAdjust(selectedItems: ArrayList<TaskState>) {
        // The source items are deselected, so the choices do not stay ticked when this screen is
        // seen again.
        selectedItems.forEach { it.selected = false }

        val baseTimestamp = System.currentTimeMillis()
        selectedItems.forEachIndexed { index, item ->
            val cropItem = CropItem().apply {
                // Ids are the base time plus the index: with base 1000 and three items, they are
                // 1000, 1001 and 1002, so they are unique within one batch.
                this.id = (baseTimestamp + index)
                this.path = item.tag
                this.isSelected = true
                this.remainingMillis = item.remainingMillis
            }
            BitmapCache.queue.add(cropItem)
        }

        ObvaLiaActivity.launcher.start(this, 2, mode, true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            // This check happens before super.onCreate, and isBusy makes the method return right
            // after it, skipping position restore.
            if (viewModel.isConverting) {
                mainHandler.post(TaskDispatcher(this, 23))
                isBusy = true
            }
        }

        super.onCreate(savedInstanceState)
        if (isBusy) return

        initialPosition = intent?.getIntExtra(EXTRA_POSITION, 0) ?: 0
        mode = intent?.getIntExtra(AppHelper.decodeString("", ""), 1) ?: 1

        // The saved value is read as an Int and widened to Long, with -1 when absent; a fresh
        // launch reads a Long id from the intent instead.
        val savedId = if (savedInstanceState != null) {
            savedInstanceState.getInt(STATE_PAGE, -1).toLong()
        } else {
            intent?.getLongExtra(EXTRA_ID, -1) ?: -1L
        }

        // With no id, the pager stays on its first page.
        if (savedId == -1L) return

        // Items are matched by start time, and an id with no match leaves the selection untouched.
        val position = previewState.items.toList().indexOfFirst { it.startTime == savedId }
        if (position == -1) return

        thumbnailAdapter.apply {
            selectedId = savedId
            // The payload asks every thumbnail to redraw only its selection mark, not to rebind
            // fully.
            notifyItemRangeChanged(0, items.size, SELECTION_PAYLOAD)
        }

        // The pager jumps without smooth scrolling; when the index changes, the page callback
        // updates the titles, the icon and the thumbnail scroll.
        pager?.setCurrentItem(position, false)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The current page index is stored under STATE_PAGE, which onCreate reads back when the
        // screen is recreated.
        outState.putInt(STATE_PAGE, currentPage)
    }

    /** Tells the thumbnail strip to redraw only the selection marks. */
    private val SELECTION_PAYLOAD = 1

    /** The screen, as its preview adapter holds it. */
    class ActivityHolder(val activity: ImgChoosePreviewActivity)
}
