/*
 * Shows a full-screen guide overlay that dims the activity and clears a hole over the area each
 * tutorial step points at. Attaching inflates the child layout, resets the step to 0 and hides the
 * pointer views. setHighlight then supplies the rectangles, and each advanceStep call increments
 * the step, moves the title, arrow, corner and hint views and requests a redraw. onDraw reads the
 * same step and rectangles to choose the cut-out shape, so advanceStep and onDraw must agree on
 * which step uses which rectangle. dismiss detaches the overlay and restores the status bar
 * colour.
 */
package all.documentreader.filereader.office.viewer.view

import F8.AppHelper
import G.ActionHandler
import H8.ViewUtils
import R.TemplateEditorGuideDismisser
import M.DismissOnClick
import all.documentreader.filereader.office.viewer.R
import android.annotation.SuppressLint
import android.app.Activity
import android.content.res.Configuration
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import app.base.EdgeToEdgeActivity
import ad.core.ToolClickListener
import app.dialog3.ActionClickListener
import app.util3.StatusBarUtils

/**
 * Takes the Activity directly rather than an XML AttributeSet, so it has no standard view
 * constructor. The listener is notified from dismiss.
 */
@SuppressLint("ViewConstructor")
class TemplateEditorGuideLayout(
    val activity: Activity,
    private val listener: TemplateEditorGuideDismisser?
) : FrameLayout(activity) {

    companion object {
        const val DEFAULT_STEP = 0
    }

    private var nextButton: View? = null
    private var hintView: View? = null
    private var stepText: AppCompatTextView? = null
    private var arrowView: View? = null
    private var cornerView: View? = null
    private var titleText: AppCompatTextView? = null
    private var skipView: View? = null
    /**
     * Step 1 clears this rectangle with rounded corners, and the fallback branch of advanceStep
     * positions its views against it.
     */
    private val targetRect = RectF()
    /**
     * Step 3 clears a circle centred on this rectangle, sized from its width.
     */
    private val highlightRect = RectF()
    /**
     * A full-width strip at the bottom of the view, cleared for steps 2 and 4. Its height is a
     * dimension resource, and both setHighlight and onSizeChanged rebuild it.
     */
    private val bottomRect = RectF()
    private val paint = Paint()
    /**
     * If this is null, onDraw skips the dim layer but still applies the CLEAR cut-outs.
     */
    private val background: Drawable? =
        ContextCompat.getDrawable(activity, 2131165741)
    /**
     * Only advanceStep increments this, and onAttachedToWindow resets it to 0. onDraw reads it on
     * every frame.
     */
    var step = DEFAULT_STEP
        internal set

    var onStepChange: ((Int) -> Unit)? = null
    var onSkip: (() -> Unit)? = null
    var onStepLog: ((Int) -> Unit)? = null
    var showing = false

    init {
        // The paint clears pixels, cutting the highlighted area out of the dimmed background
        paint.apply {
            isAntiAlias = true
            xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        }
        // Draws into a software layer, so the CLEAR paint erases only this view's own pixels and
        // the activity shows through the hole.
        setLayerType(LAYER_TYPE_SOFTWARE, null)
        // FrameLayout skips onDraw by default, and the overlay depends on it.
        setWillNotDraw(false)

        // A clickable overlay consumes touches, so taps do not reach the activity underneath.
        isClickable = true
        isFocusable = true
        setOnClickListener(ToolClickListener(this, 12))
    }

    fun dismiss() {
        val activity = this.activity
        try {
            // The listener is only told when the view still has a parent, so a second dismiss does
            // not notify it again.
            parent?.let { viewParent ->
                if (viewParent is ViewGroup) {
                    viewParent.removeView(this)
                }
                listener?.dismissGuide(this)
            }
            showing = false

            // Night mode is read from the activity's current configuration, and the status bar
            // call below receives its inverse.
            val isDarkMode =
                (activity.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) ==
                        Configuration.UI_MODE_NIGHT_YES
            
            if (activity is EdgeToEdgeActivity) {
                EdgeToEdgeActivity.setStatusBarColor(activity, 0)
            }

            StatusBarUtils.setBarColorAndAppearance(
                activity,
                ContextCompat.getColor(activity, 2131034382),
                isDarkMode.not()
            )
        } catch (th: Throwable) {
            th.printStackTrace()
        }
    }

    // Moves to the next step and places the pointer views around the area it highlights
    @SuppressLint("")
    fun advanceStep() {
        // The increment comes before the callback, so onStepChange receives the new value. The
        // first call after attaching moves from 0 to 1.
        step++
        onStepChange?.invoke(step)
        val isLtr = ViewCompat.getLayoutDirection(this) == ViewCompat.LAYOUT_DIRECTION_LTR

        stepText?.apply {
            // The layout direction decides whether the number comes before or after the decoded
            // text.
            text = if (isLtr) {
                "($step${AppHelper.decodeString("", "")}"
            } else {
                "${AppHelper.decodeString("", "")}$step)"
            }
        }

        // Step 1 and any step above 4 fall through to the else branch and are positioned from
        // targetRect. Steps 2 and 4 share identical placement against bottomRect.
        when (step) {
            2 -> {
                titleText?.setText(context.getString(2131755290))
                cornerView?.visibility = GONE
                arrowView?.apply {
                    val pad = context.resources.getDimensionPixelSize(2131100208)
                    scaleX = 1f
                    // Flipping the arrow vertically makes it point down at the bottom strip.
                    scaleY = -1f
                    // This centres the arrow horizontally on the strip: with a centre of 540 and
                    // an arrow width of 100, x is 490.
                    x = bottomRect.centerX() - width / 2f
                    // The arrow's bottom edge sits pad pixels above the strip.
                    y = bottomRect.top - pad - height
                }
                hintView?.apply {
                    val pad = context.resources.getDimensionPixelSize(2131100172)
                    y = bottomRect.top - pad - height
                }
            }

            3 -> {
                titleText?.setText(context.getString(2131755291))

                // This repeats the derivation in onDraw, so the arrow and hint clear the circle
                // that is actually drawn.
                val radius = highlightRect.width() / 2f
                val boldAmount = (radius).coerceAtLeast(1f)
                // The ring is 16% of the radius but never less than the dimension. For example, a
                // width of 200 gives a radius of 100 and 16 px before that minimum applies.
                val boldScale = (0.16f * boldAmount).coerceAtLeast(activity.resources.getDimensionPixelSize(2131100291).toFloat())

                cornerView?.apply {
                    visibility = VISIBLE
                    // The corner sits a quarter of the width right of centre and 0.4 of the height
                    // below it, for example 80 px down for a height of 200. Both offsets are
                    // pulled back by the same pad.
                    x = highlightRect.centerX() + (highlightRect.width() / 2f) * 1f / 2f - activity.resources.getDimensionPixelSize(2131100170)
                    y = highlightRect.centerY() + (highlightRect.height() / 2f) * 24f / 30f - activity.resources.getDimensionPixelSize(2131100170)
                }

                arrowView?.apply {
                    val pad = context.resources.getDimensionPixelSize(2131100207)
                    // Mirrored horizontally, the arrow ends to the left of the circle. Its right
                    // edge sits boldScale plus pad to the left of highlightRect.
                    scaleX = -1f
                    scaleY = 1f
                    x = highlightRect.left - boldScale - pad - width
                    y = highlightRect.centerY()
                }

                hintView?.apply {
                    val pad = context.resources.getDimensionPixelSize(2131100147)
                    // The hint starts below the circle's outer ring rather than below the bare
                    // rectangle.
                    y = highlightRect.bottom + boldScale + pad
                }
            }

            4 -> {
                titleText?.setText(context.getString(2131755292))
                cornerView?.visibility = GONE
                arrowView?.apply {
                    val pad = context.resources.getDimensionPixelSize(2131100208)
                    scaleX = 1f
                    scaleY = -1f
                    x = bottomRect.centerX() - width / 2f
                    y = bottomRect.top - pad - height
                }
                hintView?.apply {
                    val pad = context.resources.getDimensionPixelSize(2131100172)
                    y = bottomRect.top - pad - height
                }
            }

            else -> {
                titleText?.setText(context.getString(2131755289))
                cornerView?.apply {
                    visibility = VISIBLE
                    val pad = context.resources.getDimensionPixelSize(2131100170)
                    // The corner marker overlaps the target's bottom-right corner, inset by pad.
                    x = targetRect.right - pad.toFloat()
                    y = targetRect.bottom - pad.toFloat()
                }
                arrowView?.apply {
                    val pad = context.resources.getDimensionPixelSize(2131100158)
                    scaleX = 1f
                    scaleY = 1f
                    // The arrow's left edge starts at the target's horizontal centre, just below
                    // the target.
                    x = targetRect.centerX()
                    y = targetRect.bottom + pad
                }
                hintView?.apply {
                    val pad = context.resources.getDimensionPixelSize(2131100168)
                    y = targetRect.bottom + pad
                }
            }
        }

        // The cut-out shape depends on step, so the overlay must redraw after each change.
        invalidate()
        // This runs after the views are placed, while onStepChange runs before.
        onStepLog?.invoke(step)
    }

    /**
     * This toggles only the corner, arrow and hint views, and leaves the title, step text and
     * buttons visible.
     */
    fun setControlsVisible(visible: Boolean) {
        cornerView?.visibility = if (visible) VISIBLE else GONE
        arrowView?.visibility = if (visible) VISIBLE else GONE
        hintView?.visibility = if (visible) VISIBLE else GONE
    }

    fun setHighlight(rect: RectF, rect2: RectF) {
        // set copies the values, so the caller may reuse its RectF objects afterwards.
        targetRect.set(rect)
        highlightRect.set(rect2)
        val navHeight = context.resources.getDimensionPixelSize(2131100357)
        // The strip is rebuilt from the view's current edges.
        bottomRect.set(0f, bottom.toFloat() - navHeight, right.toFloat(), bottom.toFloat())
        invalidate()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Clearing first keeps a re-attached overlay from stacking a second copy of the layout and
        // restarts the guide at step 0.
        this.removeAllViews()
        this.step = DEFAULT_STEP

        val content = LayoutInflater.from(context).inflate(2131493191, this, false)
        // Both -1 values are MATCH_PARENT, so the content fills the overlay.
        val params = ViewGroup.LayoutParams(-1, -1)
        this.cornerView = content.findViewById(R.id.viewCorner)
        this.arrowView = content.findViewById(R.id.viewArrow)
        this.titleText = content.findViewById(R.id.tvTitle)
        this.hintView = content.findViewById(R.id.tvClickToHide)
        hintView?.setOnClickListener(DismissOnClick(5))
        this.nextButton = content.findViewById(R.id.btnNext)
        this.stepText = content.findViewById(R.id.tvStep)
        this.skipView = content.findViewById(R.id.tvGuideSkip)
        skipView?.setOnClickListener(ActionClickListener(this, 4))
        // The next button ignores repeat taps within 600 ms.
        nextButton?.let { ViewUtils.setThrottledClick(it, 600L, ActionHandler(this, 18)) }

        addView(content, params)
        // The pointer views stay hidden until a caller shows them, typically after setHighlight.
        setControlsVisible(false)
    }

    // Draws the dimmed background and cuts out the area of the current step
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        background?.apply {
            // The bounds are reset on every draw, so the dim layer follows size changes.
            setBounds(0, 0, width, height)
            draw(canvas)
        }

        // Step 0 and steps above 4 only dim the screen, with no hole.
        when (step) {
            1 -> {
                if (!targetRect.isEmpty) {
                    val radius = context.resources.getDimensionPixelSize(2131100291).toFloat()
                    canvas.drawRoundRect(targetRect, radius, radius, paint)
                }
            }
            2, 4 -> {
                if (!bottomRect.isEmpty) {
                    canvas.drawRect(bottomRect, paint)
                }
            }
            3 -> {
                if (!highlightRect.isEmpty) {
                    val radius = highlightRect.width() / 2f
                    val boldAmount = (radius).coerceAtLeast(1f)
                    val boldScale = (0.16f * boldAmount).coerceAtLeast(activity.resources.getDimensionPixelSize(2131100291).toFloat())
                    // The hole's radius is the half-width plus the ring. A width of 200 gives 100
                    // plus at least 16, so at least 116.
                    canvas.drawCircle(highlightRect.centerX(), highlightRect.centerY(), boldScale + boldAmount, paint)
                }
            }
            else -> {}
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        val navHeight = context.resources.getDimensionPixelSize(2131100357)
        // The strip's top sits the dimension's height above the view's bottom edge.
        bottomRect.set(0f, fun(): Float {
            return (bottom - navHeight).toFloat()
        }(), right.toFloat(), bottom.toFloat())
    }
}
