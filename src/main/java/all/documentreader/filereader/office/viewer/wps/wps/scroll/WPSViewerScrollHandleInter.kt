/*
 * Wraps a page list view in a layout that drives a scroll handle and a progress label. Scroll
 * events from the list arrive in onScrollChanged, which moves the handle. Calls through the
 * ScrollHandleTarget entry point setPositionOffset turn a ratio into a pixel distance on the
 * list's page scroller. Touches outside the handle are watched in dispatchTouchEvent to time hide
 * and show tasks, while the touch itself still reaches the children. The page count must come
 * through setPageCount first, since total gates scroll updates and divides page ratios, and
 * refreshes are debounced into one delayed task.
 */
package all.documentreader.filereader.office.viewer.wps.wps.scroll

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import callbacks.ProgressListener
import callbacks.RefreshListener
import R.DeferredRemoveRunnable
import app.dispatch2.ScrollTask
import kotlin.math.abs
import lib.android.wps.system.beans.pagelist.APageListView
import render.RenderConfig
import scrollhandle.ScrollHandleParent
import scrollhandle.ScrollHandleTarget
import app.documents.scroll.ScrollHandleState
import scrollstate.ScrollUpdateRunnable
import app.tasks2.TaskDispatcher
import unnamed.DispatchRunnable

class WPSViewerScrollHandleInter @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : RelativeLayout(context, attrs, defStyle), ScrollHandleParent, ScrollHandleTarget, RefreshListener {
    /** The handle, the field that the scroll-handle task reads and replaces. */
    @JvmField var scrollHandle: WPSScrollHandle? = null
    /**
     * Private alias of scrollHandle, so code here and the task reading the public field see one
     * handle.
     */
    private var handle: WPSScrollHandle?
        get() = scrollHandle
        set(value) { scrollHandle = value }

    /**
     * Page progress label; the handles' hide logic toggles its visibility, and it stays null until
     * assigned.
     */
    var progressView: AppCompatTextView? = null
    /**
     * Page count from setPageCount; scroll updates only run when it is above one, and scrollToPage
     * divides by it.
     */
    private var total: Int = 0
    @JvmField var listView: APageListView? = null
    var pageListView: APageListView?
        get() = listView
        set(value) { listView = value }

    /**
     * Gesture state for touches outside the handle: the down and last points, the drag and tap
     * flags, and the hide and show tasks with their handler.
     */
    private val state = ScrollHandleState(this)
    /**
     * Posted by onRefreshed once refreshes settle.
     */
    private val task = TaskDispatcher(this, 20)

    @JvmField var forceHide = false
    private var scrollEnabled = true

    @JvmField var scrollAtEnd = true
    /**
     * Backed by scrollAtEnd, so the public field and this flag are one value; the setter is
     * renamed on the JVM so it does not clash with the setSwipeVertical method.
     */
    private var swipeVertical: Boolean
        get() = scrollAtEnd
        @JvmName("storeSwipeVertical") set(value) { scrollAtEnd = value }
    /**
     * Read by the handles when they hide, to keep the progress label invisible in full screen.
     */
    internal var fullScreen = false
    /**
     * Filled by updateScrollState from the list, falling back to 1 without a list.
     */
    @JvmField var currentPage = 1
    /** The handle's scroll and end flag, the fields that the scroll-handle task reads when it rebuilds the handle. */
    @JvmField var scroll = 0f
    private var lastHandleScroll: Float
        get() = scroll
        set(value) { scroll = value }
    /**
     * Sentinel that the first onScrollChanged after construction or reset always differs from by
     * more than the threshold for progress of 0 or above, e.g. progress 0 differs by 1.
     */
    private var lastRatio = -1f

    var progressListener: ProgressListener? = null

    val currentPageNum: Int
        get() {
            // 0 when no list is attached.
            return pageListView?.getCurrentPageNumber() ?: 0
        }

    @get:JvmName("getWPSScrollHandle")
    val wpsScrollHandle: WPSScrollHandle?
        get() {
            return handle
        }

    init {
        // Hiding this handle clears the progress label in full screen and otherwise shows it only
        // while the list is still scrolling; showing posts a scroll-update runnable with argument
        // 1.
        handle = object : WPSScrollHandle(context) {
            override fun hide() {
                super.hide()
                if (this@WPSViewerScrollHandleInter.fullScreen) {
                    this@WPSViewerScrollHandleInter.progressView?.visibility = INVISIBLE
                } else {
                    if (!this@WPSViewerScrollHandleInter.isIdle())
                        this@WPSViewerScrollHandleInter.progressView?.visibility = VISIBLE
                }
            }

            override fun show() {
                super.show()
                post(ScrollUpdateRunnable(this@WPSViewerScrollHandleInter, 1))
            }
        }
        handle?.setPageNumViewScrollListener(this)
    }

    /**
     * Turns a ratio into a pixel delta: current offset is (page height + gap) × index + gap − page
     * top, target is ratio × (content height − list height). E.g. height 1000, gap 20, index 2,
     * top −300 gives 2360; 5 pages, list 800, ratio 0.5 gives 2160; delta 200 goes to the
     * scroller.
     */
    override fun setPositionOffset(ratio: Float) {
        pageListView?.let { listView ->
            val currentPageView = listView.getCurrentPageView()
            if (currentPageView != null) {
                val adapter = listView.pageAdapter
                if (adapter != null) {
                    val count = adapter.count
                    val measuredHeight = currentPageView.measuredHeight
                    val gap = APageListView.PAGE_GAP
                    val index = listView.currentIndex
                    // Distance from the current position to the requested ratio of the whole content height
                    val delta = (currentPageView.measuredHeight + gap) * index + gap - currentPageView.top -
                            (((measuredHeight + gap) * count + gap - listView.measuredHeight) * ratio).toInt()
                    val pageScroller = listView.pageScroller
                    // Without a scroller the delta is dropped; otherwise fling offsets are zeroed,
                    // the distance adds to any pending scroll, a relayout is requested and the
                    // scroller is posted on the list's queue.
                    if (pageScroller.scroller != null) {
                        pageScroller.lastFlingX = 0
                        pageScroller.lastFlingY = 0
                        pageScroller.scrollDistanceY += delta
                        val target = pageScroller.listView
                        target.requestLayout()
                        target.post(pageScroller)
                    }
                }
            }
        }
    }

    override fun isSwipeVertical(): Boolean = swipeVertical

    /**
     * Zero or one page, or no list at all, counts as fitting.
     */
    override fun documentFitsView(): Boolean = (pageListView?.pageCount ?: 0) <= 1

    override fun isScrollEnabled(): Boolean {
        return scrollEnabled
    }

    override fun isIdle(): Boolean {
        // A missing list counts as idle, since != false is true for both true and null.
        return pageListView?.isScrollIdle() != false
    }

    override fun stopFling() {
        pageListView?.pageScroller?.scroller?.forceFinished(true)
    }

    /**
     * Watches only touches outside the handle's bounds to time the gesture state's hide and show
     * tasks.
     */
    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        handle?.let { handle ->
            if (event != null) {
                val top = handle.y
                val bottom = top + handle.height
                val left = handle.x
                val right = left + handle.width
                // Only touches outside the handle are tracked
                if (event.x < left || event.x > right || event.y < top || event.y > bottom) {
                    // MOVE, UP and CANCEL only matter once a DOWN outside the handle has started
                    // tracking.
                    if (state.isDragging || event.action == MotionEvent.ACTION_DOWN) {
                        when (event.action) {
                            MotionEvent.ACTION_DOWN -> {
                                state.downX = event.x
                                state.downY = event.y
                                state.isDragging = true
                                // The hide task fires 250 ms after the press unless movement,
                                // release or cancel removes it first.
                                state.handler.postDelayed(state.hideTask, 250)
                            }

                            MotionEvent.ACTION_MOVE -> {
                                state.lastX = event.x
                                state.lastY = event.y
                                val absX = abs(state.lastX - state.downX)
                                val absY = abs(state.lastY - state.downY)

                                // More than 100 px in either axis is a scroll, not a tap, so
                                // tracking stops.
                                if (absX > 100 || absY > 100) {
                                    state.isDragging = false
                                    state.handler.removeCallbacks(state.hideTask)
                                }
                            }

                            MotionEvent.ACTION_UP -> {
                                state.lastX = event.x
                                state.lastY = event.y

                                val absX = abs(state.lastX - state.downX)
                                val absY = abs(state.lastY - state.downY)

                                if (absX > 100 || absY > 100) {
                                    state.isDragging = false
                                    state.handler.removeCallbacks(state.hideTask)
                                } else {
                                    state.isDragging = false
                                    state.handler.removeCallbacks(state.hideTask)
                                    // Short taps alternate: the first schedules the show task 400
                                    // ms out, the next clears the flag and cancels it, so two taps
                                    // within 400 ms show nothing.
                                    if (!state.isFling) {
                                        state.isFling = true
                                        state.handler.postDelayed(state.showTask, 400)
                                    } else {
                                        state.isFling = false
                                        state.handler.removeCallbacks(state.showTask)
                                    }
                                }
                            }

                            MotionEvent.ACTION_CANCEL -> {
                                state.isDragging = false
                                state.handler.removeCallbacks(state.hideTask)
                            }
                        }
                    }
                }
            }
        }
        // The touch is only observed here; children still receive it.
        return super.dispatchTouchEvent(event)
    }

    override fun onScrollChanged(progress: Float, scrolledY: Int) {
        val mLastZoomTimestamp = pageListView?.getLastZoomTimestamp() ?: 0L
        // Handle updates need more than one page, a list that is mid-scroll and over a second
        // since the last zoom, so scrolling caused by zooming leaves the handle alone.
        if (total > 1 && pageListView?.isScrollIdle() == false && System.currentTimeMillis() - mLastZoomTimestamp > 1000) {
            handle?.setIsOnePageCanShow(false)
            handle?.setPageNum(scrolledY)
            post(ScrollUpdateRunnable(this, 0))
            // Compared with the previous event rather than the last applied value, so steady steps
            // of 0.00001 or less never reach setScroll.
            if (abs(lastRatio - progress) > 0.00001) {
                handle?.setScroll(progress)
            }
        }
        // Recorded even when the gate above is closed, so the next comparison uses the latest
        // progress.
        lastRatio = progress
    }

    fun setForceHidden(forceHidden: Boolean) {
        this.forceHide = forceHidden
        // Hiding marks the handle forced hidden before hide; unhiding shows it and queues its hide
        // runnable after 3 seconds.
        if (forceHidden) {
            handle?.setForceHide(true)
            handle?.hide()
        } else {
            handle?.setForceHide(false)
            handle?.show()
            handle?.let { it.hideHandler.postDelayed(it.hideRunnable, 3000L) }
        }
    }

    fun setIsFullScreen(fullScreen: Boolean) {
        this.fullScreen = fullScreen
        handle?.setIsFullScreen(fullScreen)

        // In landscape with a single page the list jumps back to page 0, flagging a relayout first
        // when fitting width.
        if (this.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE && total == 1) {
            pageListView?.let { pageListView ->
                if (pageListView.isFitWidth()) {
                    pageListView.needsRelayout = true
                }
                pageListView.showPage(0)
            }
        }
    }

    fun setSwipeVertical(value: Boolean) {
        this.swipeVertical = value
        // The handle keeps a copy in its scrollAtEnd, and the listener is told the current page, 0
        // without a list.
        this.handle?.scrollAtEnd = swipeVertical
        progressListener?.onProgress(currentPageNum)
    }

    override fun getPageCount(): Int {
        return pageListView?.pageCount ?: 0
    }

    fun setListView(pageListView: View) {
        // The view is handed to a runnable posted on this layout's queue rather than stored here,
        // so pageListView may still be null right after this returns.
        post(DispatchRunnable(12, this, pageListView))
    }

    fun updateScrollState(scrollEnabled: Boolean, dx: Boolean) {
        this.scrollEnabled = scrollEnabled
        // Snapshots the current page and handle scroll into the public fields; the runnable is
        // posted only when dx is false.
        currentPage = pageListView?.getCurrentPageNumber() ?: 1
        lastHandleScroll = this.handle?.currentScroll ?: 0f
        if (!dx) post(DeferredRemoveRunnable(this, scrollEnabled, 2))
    }

    fun toggleFitMode() {
        pageListView?.let { listView ->
            listView.needsRelayout = true
            // Fit width switches to fit page at zoom 1; otherwise the fit zoom is applied with
            // width fitting. Both reset currentZoom to the default and set the global
            // RenderConfig.zoomFactor.
            if (listView.isFitWidth()) {
                listView.applyZoom(1f, true) // the fit-page layout applies the fit factor itself
                listView.currentZoom = listView.defaultZoom
                RenderConfig.zoomFactor = 0.5f
                listView.layoutFitPage()
            } else {
                listView.applyZoom(listView.getFitZoom(1), true)
                listView.currentZoom = listView.defaultZoom
                RenderConfig.zoomFactor = 0.5f
                listView.layoutFitWidth()
            }
            listView.invalidate()
        }
    }

    fun scrollToPage(pageNumber: Int): Boolean {
        pageListView?.let {
            if (it.isFitWidth()) {
                it.needsRelayout = true
            }
            // showPage takes a zero-based index, so page 3 becomes index 2.
            it.showPage(pageNumber - 1)
        }

        val isListView = pageListView != null
        val total = total
        // The handle position is pageNumber over total, e.g. page 3 of 10 gives 0.3, while page 1
        // is pinned to 0.
        val ratio = pageNumber.toFloat() / total

        if (pageNumber == 1) {
            handle?.setScroll(0f)
        } else {
            handle?.setScroll(ratio)
        }

        // ScrollTask is posted 200 ms later whether or not a list is attached; the return value
        // only reports whether one was.
        postDelayed(ScrollTask(this, pageNumber, total), 200)
        return isListView
    }

    override fun onRefreshed() {
        // Each refresh cancels the pending task and reschedules it 300 ms out, so a burst runs it
        // once; when the view has no handler, nothing is posted.
        handler?.removeCallbacks(task)
        handler?.postDelayed(task, 300)
    }

    fun setScrollEnabled(enabled: Boolean) {
        scrollEnabled = enabled
    }

    /**
     * Anything but VISIBLE, including having no handle, counts as hidden.
     */
    fun isHidden(): Boolean = handle?.visibility != View.VISIBLE

    /** Back to the top before the pages are laid out again. */
    fun reset() {
        lastRatio = -1f
        handle?.setScroll(0f)
    }

    /** Pages side by side ([horizontal]) or one under another; laid out again unless [immediate]. */
    fun setMode(horizontal: Boolean, immediate: Boolean) {
        // Horizontal is stored as the inverse of swipeVertical, which also notifies the progress
        // listener.
        setSwipeVertical(!horizontal)
        if (!immediate) pageListView?.let { if (horizontal) it.refreshHorizontal() else it.refreshVertical() }
    }

    /** The handle stays hidden while the search bar is open. */
    fun setSearchMode(searching: Boolean) = setForceHidden(searching)

    fun setPageCount(total: Int) {
        this.total = total
        // The handle gets the same count.
        handle?.setPageCount(total)
    }

    fun setPageNumViewClickListener(listener: ProgressListener?) {
        this.progressListener = listener
    }
}
