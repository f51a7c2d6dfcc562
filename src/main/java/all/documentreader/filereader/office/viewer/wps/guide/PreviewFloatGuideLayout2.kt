/*
 * Full-screen overlay that darkens the activity and places a tip bubble beside a target view, with
 * its icon under the target's horizontal centre. It inflates a landscape or portrait layout when
 * attached and again on each configuration change, wiring close and reminder clicks to handlers
 * that receive the GuideConfig's holders. updatePositions maps the target's bounds into the
 * content view's coordinates, moves the tip above the target and centres the icon on it. dismiss
 * restores the status bar colour, cancels the timer, removes the overlay and, with a listener,
 * clears GuideHelper.floatGuideShowing and calls styleHolder.
 */
package all.documentreader.filereader.office.viewer.wps.guide

import app.adapter.ClickDispatcher
import all.documentreader.filereader.office.viewer.R
import android.annotation.SuppressLint
import android.app.Activity
import android.content.res.Configuration
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.os.Build
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import app.click.ClickDispatcher2
import app.base.CallbackDispatcher
import core.AppHelper
import app.dialog.ClickHandler2
import tasks.FloatGuideTimer
import tasks.GuideConfig
import tasks.SwitchClickListener
import app.ui2.BaseActivity
import app.util3.StatusBarUtils
import app.viewer.base.ActionRunnable

/**
 * Nothing is positioned until a target is given through setTargetView and the tip is inflated;
 * updatePositions returns early before that.
 */
@SuppressLint("ViewConstructor")
class PreviewFloatGuideLayout2(
    val activity: Activity,
    @LayoutRes antherLayoutId: Int,
    @LayoutRes val portraitLayoutId: Int,
    @LayoutRes val landscapeLayoutId: Int,
    val listener: GuideConfig?,
) : FrameLayout(activity) {

    companion object {
        /**
         * A layout id of 0 means none: inflateGuideLayout then leaves the overlay empty, and a 0
         * landscape id makes both attach and configuration changes use the portrait id.
         */
        const val UNSET = 0
    }

    /**
     * Colour drawn over the whole overlay in onDraw.
     */
    val maskColor = -1308622848.toInt()
    val isRtl: Boolean
    /**
     * Gap in pixels between the tip's bottom and the target's top, set in init.
     */
    val tipOffset: Int
    var tipView: View? = null
    var tipIconView: View? = null
    /**
     * While false, updatePositions rewrites the tip's y on every call, as if forced.
     */
    var positioned = false

    /**
     * targetRect and tempRect are cleared and refilled on each updatePositions call; highlightRect
     * holds the result in content-view coordinates.
     */
    val targetRect = Rect()
    val tempRect = Rect()
    val highlightRect = RectF()
    @JvmField
    var targetView: View? = null
    var timer: FloatGuideTimer? = null

    /**
     * Replaces all children, so each call drops the previous tip views and their click listeners;
     * tipView and tipIconView are reassigned only when a layout is inflated, so with UNSET they
     * keep their earlier values.
     */
    fun inflateGuideLayout(@LayoutRes layoutId: Int) {
        removeAllViews()
        if (layoutId != UNSET) {
            val inflater = LayoutInflater.from(context)
            val child = inflater.inflate(layoutId, this, false)
            // -1, -1 are MATCH_PARENT in both dimensions.
            addView(child, RelativeLayout.LayoutParams(-1, -1))
            // Click handlers are attached only when a listener exists, and each view the layout
            // lacks is skipped.
            if (listener != null) {
                child.findViewById<View>(R.id.anima_tip_close)?.let { it.setOnClickListener(ClickHandler2(this, 7)) }
                child.findViewById<View>(R.id.iv_reminder_tip)?.let { it.setOnClickListener(SwitchClickListener(0, this, listener.anchorHolder)) }
                child.findViewById<View>(R.id.txt_reminder_tip)?.let { it.setOnClickListener(ClickDispatcher(2, this, listener.textHolder)) }
            }

            tipView = child.findViewById(R.id.view_info)
            tipIconView = child.findViewById(R.id.tip_icon)
        }
    }

    fun updatePositions(forceUpdateTranslationY: Boolean) {
        val tView = targetView
        val tip = tipView
        if (null == tView || null == tip)  return

        highlightRect.setEmpty()
        val root = activity.findViewById<FrameLayout>(android.R.id.content)
        // Without a content view highlightRect stays empty, so the tip is placed from zero
        // coordinates.
        if (root != null) {
            targetRect.setEmpty()
            val activityDecorView = activity.window.decorView
            tempRect.setEmpty()
            if (tView === root) {
                tView.getHitRect(targetRect)
            } else {
                // Sums each ancestor's hit-rect offset up to the content root or decor view; for
                // example a target at left 10 inside a parent at left 30 in the root gives
                // targetRect.left 40.
                var target2: View? = tView
                while (target2 != null && target2 !== activityDecorView && target2 !== root) {
                    target2.getHitRect(tempRect)
                    targetRect.left += tempRect.left
                    targetRect.top += tempRect.top
                    val parent = target2.parent
                    target2 = if (parent is View) parent else null
                }
                // Size comes from the target's measured width and height, not from a hit rect.
                targetRect.right = targetRect.left + tView.measuredWidth
                targetRect.bottom = targetRect.top + tView.measuredHeight
            }
            highlightRect.set(targetRect)
        }

        if (forceUpdateTranslationY || !positioned) {
            // Example: target top 500, tipOffset 48 and tip height 200 give y 252; y is written
            // only when its integer part changes.
            val ty = (highlightRect.top - tipOffset - tip.height)
            if (tip.y.toInt() != ty.toFloat().toInt()) {
                tip.y = ty.toFloat()
            }
        }

        val resources = context.resources
        val indicatorOffset = resources.getDimensionPixelOffset(R.dimen.dp_24)

        val width = width
        // Distance of the target centre from the right edge in LTR, or from the left edge in RTL,
        // minus the dp_24 offset.
        val arrowLeft = (if (isRtl) highlightRect.centerX() else width - highlightRect.centerX()) - indicatorOffset
        val tipWidth = tip.width
        val sideMargin = resources.getDimensionPixelOffset(R.dimen.dp_8)

        // LTR example: width 1080, centre 540, offset 72 and tip width 600 give arrowLeft 468 and
        // candidate 12; with a side margin of 24 that is too small, so the tip is centred at 240.
        // In RTL the result equals arrowLeft unless the candidate was clamped to the margin, and
        // it falls back to centring when below the margin.
        val tx = if (isRtl) {
            var candidate = width - arrowLeft - tipWidth
            if (candidate < sideMargin) candidate = sideMargin.toFloat()
            val result = width - candidate - tipWidth
            if (result >= sideMargin) result else (width - tipWidth) / 2f
        } else {
            val candidate = width - arrowLeft - tipWidth
            if (candidate < sideMargin) (width - tipWidth) / 2f else candidate.toFloat()
        }
        // An x of zero or less is not applied, leaving the tip where it was.
        if (tx > 0) {
            if (tip.x.toInt() != tx.toInt()) {
                tip.x = tx
            }
        }

        val iconView = tipIconView
        if (iconView != null) {
            // The icon's x is relative to the tip, so centring it on the target subtracts the
            // tip's x and half the icon width: centre 540, tip x 240 and icon width 48 give 276.
            val iconTx = (highlightRect.centerX() - tip.x) - iconView.width / 2f
            if (iconView.x.toInt() != iconTx.toInt()) {
                iconView.x = iconTx
            }
        }
    }

    fun dismiss() {
        if (activity is BaseActivity) {
            val nightMode = activity.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
            val isNightMode = nightMode == Configuration.UI_MODE_NIGHT_YES
            // Only BaseActivity hosts get the status bar reset, with !isNightMode passed as the
            // appearance flag.
            StatusBarUtils.setStatusBarColorAndAppearance(activity, ContextCompat.getColor(activity, if (isNightMode) R.color.black_263148 else R.color.color_gray_F6F5F9), !isNightMode)
        }

        try {
            // A failure cancelling the timer is logged and does not stop the overlay's removal.
            timer?.cancel()
        } catch (t: Throwable) {
            app.errors.AppHelper.logException(AppHelper.decodeString("", ""), t)
        }

        val parentView = parent
        // On a detached overlay only the status bar and timer steps run; the flag reset and
        // styleHolder call happen only when the overlay was removed and a listener exists.
        if (parentView != null) {
            (parentView as ViewGroup).removeView(this)
            if (listener != null) {
                GuideHelper.floatGuideShowing = false
                listener.styleHolder.invoke()
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Orientation at attach time picks the layout; an UNSET landscape id falls back to
        // portrait.
        if (UNSET != landscapeLayoutId && resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            inflateGuideLayout(landscapeLayoutId)
        } else {
            inflateGuideLayout(portraitLayoutId)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        if (UNSET != landscapeLayoutId && newConfig != null && newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            inflateGuideLayout(landscapeLayoutId)
        } else {
            inflateGuideLayout(portraitLayoutId)
        }
        // After re-inflating, the overlay dismisses itself if, 100 ms later, the target is gone or
        // not visible.
        targetView?.let {
            it.postDelayed({
                val target = targetView
                if (null == target || target.visibility != View.VISIBLE) {
                    dismiss()
                }
            }, 100)
        }
        // Posted to the current tipView, which is the newly inflated one unless the chosen layout
        // id was UNSET.
        tipView?.post(ActionRunnable(this, 6))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Runs before the children draw, so the mask lies under the tip views.
        canvas.drawColor(maskColor)
    }

    /**
     * Only stores the view; positions change on the next updatePositions call.
     */
    fun setTargetView(highLightView: View) {
        targetView = highLightView
    }

    init {
        val paint = Paint()
        paint.isAntiAlias = true
        val localeForDirection = if (Build.VERSION.SDK_INT >= 24) CallbackDispatcher.currentLocale(activity) else activity.resources.configuration.locale
        // The locale comes from CallbackDispatcher.currentLocale on API 24 and above, otherwise
        // from the configuration.
        isRtl = TextUtils.getLayoutDirectionFromLocale(localeForDirection) == View.LAYOUT_DIRECTION_RTL
        val density = activity.resources.displayMetrics.density
        // 16dp rounded to pixels; density 3 gives 3 * 16 + 0.5 = 48.5, truncated to 48.
        this.tipOffset = (density * 16.0f + 0.5).toInt()
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        // A FrameLayout skips onDraw unless this is set, and onDraw paints the mask.
        setWillNotDraw(false)
        setOnClickListener(ClickDispatcher2(this, 14))
    }
}
