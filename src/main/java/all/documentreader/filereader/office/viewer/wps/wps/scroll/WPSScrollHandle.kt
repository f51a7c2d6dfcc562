/*
 * Draws a draggable scroll handle inside a ScrollHandleParent and maps a 0–1 scroll fraction to a
 * pixel offset along the parent's swipe axis. The host reports its scroll progress through
 * setScroll, which moves the handle with setPosition. Dragging in onTouchEvent works the other
 * way: it sends positionOffset to the parent and a page index to the attached APageListView. Each
 * move shows the handle and schedules hideRunnable on the shared handler after 3 s. setupLayout
 * must run before any positioning, because setPosition requires the parent to be set.
 */
package all.documentreader.filereader.office.viewer.wps.wps.scroll

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.Handler
import android.text.TextUtils
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import callbacks.RefreshListener
import app.dispatch.DispatchTask
import host.ScrollHandleParent
import lib.android.wps.system.beans.pagelist.APageListView
import app.common.LocaleUtils
import app.runner.DispatchRunnable
import app.tasks2.TaskDispatcher
import tasks.TaskRunnable
import kotlin.math.abs

open class WPSScrollHandle(private val context: Context) : RelativeLayout(context) {

    companion object {
        private const val HANDLE_LONG = 50
        private const val HANDLE_SHORT = 39
        private const val DEFAULT_MARGIN = 0
        private const val DEFAULT_OFFSET = 0

        // Maximum finger travel (px) for a touch to still count as a tap
        var tapSlop = 100L

        /**
         * Scales by the display density and truncates the result; for example, 39 dp at density
         * 2.0 gives 78 px.
         */
        fun dpToPx(dp: Int, context: Context): Int {
            return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), context.resources.displayMetrics
            ).toInt()
        }
    }

    /**
     * Computed once at construction, from LocaleUtils on API 24+ and from configuration.locale
     * before that; it only decides which side setupLayout aligns a vertical handle to.
     */
    private val isRtl: Boolean =
        TextUtils.getLayoutDirectionFromLocale(
            if (Build.VERSION.SDK_INT >= 24) LocaleUtils.getConfigLocale(context)
            else context.resources.configuration.locale
        ) == View.LAYOUT_DIRECTION_RTL


    private val shortSize =
        dpToPx(HANDLE_SHORT, context)

    /**
     * Extent of the handle along the swipe axis, which setPosition also keeps free at the end of
     * the track.
     */
    private val longSize =
        dpToPx(HANDLE_LONG, context)

    /**
     * Inset at both ends of the track; because DEFAULT_MARGIN is 0, the mapping in setPosition
     * reduces to the clamped position itself.
     */
    private var margin: Int = dpToPx(DEFAULT_MARGIN, context)

    private val imageView = AppCompatImageView(context)

    /** The parent that holds the handle, the field that the handle-rebuild task reads. */
    @JvmField var pageProvider: ScrollHandleParent? = null
    /**
     * Private alias for the public pageProvider field, so the parent stored by setupLayout is
     * visible through either name.
     */
    private var handleParent: ScrollHandleParent?
        get() = pageProvider
        set(value) { pageProvider = value }

    /**
     * Offset in handle-size units from the last setPosition; drag positions add it back in, and
     * the parent receives it divided by the handle size.
     */
    private var positionOffset = DEFAULT_OFFSET * 1f

    private var forceHide = false
    /**
     * Fraction of the clamped track reached by the last setPosition; it chooses the page index on
     * drag and on release.
     */
    private var scrollRatio = 0f

    @JvmField
    var pageCount = 0

    @JvmField
    var scrollAtEnd = false

    var pageNumber = 0f

    private var touchOffset = 0f

    private var pageNumListener: RefreshListener? = null
    private var listView: APageListView? = null

    private var lastScroll = 0f
    /**
     * One-shot flag armed by setIsFullScreen; the next setPosition clears it instead of showing
     * the handle and scheduling a hide.
     */
    private var isFullScreen = false

    private val handler = Handler()
    val hideRunnable = DispatchRunnable(this, 17)
    val hideHandler: Handler get() = handler
    /** Where the handle stood at the last scroll (0 to 1). */
    val currentScroll: Float get() = lastScroll

    /**
     * Time of the last ACTION_DOWN; setScroll also reads it to ignore host updates for 200 ms
     * after a touch begins.
     */
    private var touchDownTime = 0L
    private var downRawX = 0f
    private var downRawY = 0f
    private var longPress = false
    /**
     * Set after a drag step; it makes the next setScroll skip repositioning and only schedule a
     * hide, and is then cleared.
     */
    private var hasDragged = false

    /**
     * The handle stays invisible until show() runs; tapSlop lives in the companion, so every
     * construction resets it to 20 dp for all instances.
     */
    init {
        visibility = View.INVISIBLE
        imageView.setImageResource(2131166182)
        tapSlop = dpToPx(20, context).toLong()
    }

    /**
     * Clamps the position to [0, size - longSize] and places the handle at that fraction of the
     * inset track. Example: parent height 1000, longSize 100, offset 0 and position 450 give
     * maxPos 900, ratio 0.5 and y = 450.
     */
    private fun setPosition(position: Float) {
        // Drops non-finite input, such as setScroll(pageNumber / pageCount) with a pageCount of 0,
        // so it never reaches x or y.
        if (position.isInfinite() || position.isNaN()) return

        val handleParent = handleParent!!
        val size = if (handleParent.isSwipeVertical()) handleParent.height.toFloat() else handleParent.width.toFloat()
        var pos = position - positionOffset

        val minHandleSize = longSize
        val maxPos = size - minHandleSize

        if (pos < 0) {
            pos = 0f
        } else if (pos > maxPos) {
            pos = maxPos
        }

        val ratio = pos / maxPos
        val mapped = ratio * (maxPos - margin * 2) + margin

        scrollRatio = ratio

        if (handleParent.isSwipeVertical()) {
            y = mapped
        } else {
            x = mapped
        }

        // relativePositionOffset adds the previous offset, so this value builds on itself across
        // calls.
        positionOffset =
            if (handleParent.isSwipeVertical()) relativePositionOffset(y, height.toFloat(), handleParent.height)
            else relativePositionOffset(x, width.toFloat(), handleParent.width)

        invalidate()

        if (isFullScreen) {
            isFullScreen = false
        } else {
            show()
            handler.postDelayed(hideRunnable, 3000)
        }
    }

    /**
     * Converts the handle position plus the prior offset from container pixels to handle-size
     * units. Example: position 450, margin 0, prior offset 0, container 1000 and handle 100 give
     * 45.
     */
    private fun relativePositionOffset(
        handlePos: Float,
        handleSize: Float,
        containerSize: Int
    ): Float {
        return (handlePos - margin + positionOffset) /
                (containerSize - margin * 2) * handleSize
    }

    /**
     * Uses INVISIBLE so the handle keeps its layout space, and leaves a GONE handle as it is.
     */
    open fun hide() {
        if (visibility != GONE) {
            visibility = INVISIBLE
        }
    }

    /**
     * Shows the handle only if it is not force-hidden, has a parent with pages, and the document
     * overflows the view; even then, horizontal parents get INVISIBLE.
     */
    open fun show() {
        val handleParent = handleParent
        if (!forceHide && handleParent != null && !handleParent.documentFitsView() && handleParent.pageCount > 0) {
            if (handleParent.isSwipeVertical()) {
                visibility = VISIBLE
            } else {
                visibility = INVISIBLE
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Posted, so the queued task runs after this configuration callback returns.
        post(TaskRunnable(this, 16))
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val handleParent = handleParent
        // With no parent or with a single page, touches go to default handling and the handle
        // cannot be dragged.
        if (handleParent == null || handleParent.pageCount <= 1) {
            return super.onTouchEvent(event)
        }

        if (event.action == MotionEvent.ACTION_DOWN) {
            touchDownTime = System.currentTimeMillis()
            longPress = false
            downRawX = event.rawX
            downRawY = event.rawY
        }
        when (event.action) {
            MotionEvent.ACTION_DOWN,
            MotionEvent.ACTION_POINTER_DOWN,
            -> {
                handleParent.stopFling()
                handler.removeCallbacks(hideRunnable)
                // Stops any fling, cancels the pending hide, and records where on the handle the
                // finger landed so dragging keeps that grab point.
                touchOffset = (if (handleParent.isSwipeVertical()) event.rawY - y else event.rawX - x)
            }

            // MOVE, like DOWN, continues to the drag step after the when block.
            MotionEvent.ACTION_MOVE -> {}

            MotionEvent.ACTION_POINTER_UP ->
                return true

            MotionEvent.ACTION_CANCEL ->
                return true

            MotionEvent.ACTION_UP -> {
                // The host should only scroll when the user not drag the scroll handle;
                if (
                    !longPress && abs(event.rawX - downRawX) < tapSlop && abs(event.rawY - downRawY) < tapSlop
                ) {
                    return true
                }
                // Jumps the list to the page at the handle's fraction; for example, scrollRatio
                // 0.5 with 11 pages gives index 5.
                listView!!.setCurrentIndex((scrollRatio * (pageCount - 1)).toInt())
                // Near the end of the track: before scrollAtEnd is set, passing 93% queues a task
                // after 3 s; once it is set, passing 95% snaps the handle to pageNumber /
                // pageCount.
                if (!scrollAtEnd && scrollRatio > 0.93) {
                    handler.postDelayed(DispatchTask(this, 29), 3000)
                } else if (scrollAtEnd && scrollRatio > 0.95) {
                    setScroll(pageNumber / pageCount)
                }
                return true
            }

            else -> return super.onTouchEvent(event)
        }

        // Dragging begins only after 300 ms held since DOWN, and earlier moves are consumed
        // without moving the handle; once longPress is set, release also skips the tap check.
        if (System.currentTimeMillis() - touchDownTime > 300) {
            longPress = true
            if (handleParent.isSwipeVertical()) {
                // rawY - touchOffset is the handle's new leading edge; positionOffset is added
                // because setPosition subtracts it first.
                setPosition(event.rawY - touchOffset + positionOffset)
                handleParent.setPositionOffset(positionOffset / height)
            } else {
                setPosition(event.rawX - touchOffset + positionOffset)
                handleParent.setPositionOffset(positionOffset / width)
            }
            pageNumListener?.onRefreshed()
            listView!!.setCurrentIndex((scrollRatio * (pageCount - 1)).toInt())
            hasDragged = true
        }

        return true
    }

    fun setListView(listView: APageListView?) {
        this.listView = listView
    }

    fun setScroll(
        position: Float
    ) {
        val s = position
        if (s.isInfinite() || s.isNaN()) return

        // Ignored for 200 ms after a touch begins, so host updates do not move the handle while a
        // drag starts.
        if (System.currentTimeMillis() - touchDownTime < 200) return

        if (System.currentTimeMillis() < 200L) return


        if (!isFullScreen) handler.removeCallbacks(hideRunnable)

        val handleParent = handleParent
        // The first update after a drag is absorbed: the handle stays where the finger left it,
        // and only a hide is scheduled.
        if (handleParent != null && !hasDragged) {
            setPosition(if (handleParent.isSwipeVertical()) handleParent.height * position else handleParent.width * position)
        } else {
            if (isFullScreen) isFullScreen = false
            handler.postDelayed(hideRunnable, 3000)
        }
        hasDragged = false
        lastScroll = s
    }

    fun setPageNum(pageNum: Int) {
        pageNumber = pageNum.toFloat()
    }

    fun setPageNumViewScrollListener(listener: RefreshListener?) {
        pageNumListener = listener
    }


    fun setForceHide(forceHide: Boolean) {
        this.forceHide = forceHide
    }

    fun setPageCount(pageCount: Int) {
        this.pageCount = pageCount
    }

    fun setIsFullScreen(b: Boolean) {
        // Arms the one-shot flag whatever b is; true hides the handle, while false shows it and
        // schedules a hide after 3 s.
        isFullScreen = true
        if (b) {
            hide()
        } else {
            show()
            handler.postDelayed(hideRunnable, 3000)
        }
    }

    fun setIsOnePageCanShow(b: Boolean) {}

    /**
     * Sizes the handle for the parent's swipe axis, fills it with the image, adds it to the parent
     * with an edge rule and stores the parent; call it once, because both views are added here.
     */
    fun setupLayout(
        handleParent: ScrollHandleParent
    ) {
        val height: Int
        val width: Int
        val align: Int
        if (handleParent.isSwipeVertical()) {
            width = shortSize
            height = longSize
            align = if (isRtl) ALIGN_PARENT_LEFT else ALIGN_PARENT_RIGHT
            margin = dpToPx(DEFAULT_MARGIN, context)
        } else {
            width = longSize
            height = shortSize
            align = ALIGN_PARENT_BOTTOM
            margin = dpToPx(DEFAULT_MARGIN, context)
        }
        val width1 = LayoutParams(-1, -1)
        // -1 is RelativeLayout.TRUE, so the image aligns to the end edge of the handle.
        width1.addRule(ALIGN_PARENT_END, -1)
        addView(imageView, width1)

        val params = LayoutParams(width, height)
        params.setMargins(0, 0, 0, 0)

        params.addRule(align)

        handleParent.addView(this, params)

        this.handleParent = handleParent

        // Queued after the parent is stored, so the delayed task runs with handleParent already
        // set.
        postDelayed(TaskDispatcher(this, 19), 500)
    }

}
