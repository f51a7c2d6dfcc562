/*
 * Covers the screen with a dim colour and punches a rounded transparent hole over the tools area
 * of an inflated guide layout, then removes itself when the guide's next button or the tools view
 * is tapped. On attach it inflates the layout, keeps its target, arrow, highlight and next views,
 * mirrors the arrow for right-to-left locales and posts a redraw once the target is laid out.
 * onDraw fills the background and clears a rounded rectangle the size of the target, centred in
 * the highlight view. dismiss resets the status bar and, while attached, detaches the layout and
 * updates the guide host's helper.
 */
package all.documentreader.filereader.office.viewer.main.guide

import all.documentreader.filereader.office.viewer.R
import android.annotation.SuppressLint
import android.app.Activity
import android.content.res.Configuration
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.os.Build
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import app.base.CallbackDispatcher
import app.core2.AppHelper
import app.dialog2.DialogHelperRef3
import app.filedata.AppConfig
import app.filedata.PrefStore
import app.tasks4.ViewUtils
import app.ui2.BaseActivity
import app.common.LocaleUtils
import app.util3.StatusBarUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners as RoundedCornersTransform

@SuppressLint("ViewConstructor")
class ToolsGuideLayout(private val activity: Activity, val guideHost: DialogHelperRef3?) : FrameLayout(activity) {

    companion object {
        private const val INITIAL_VALUE = 0

    }

    private var targetView: View? = null
    private var arrowIcon: AppCompatImageView? = null
    private var highlightView: View? = null
    private var nextButton: View? = null

    private val paint = Paint()
    /**
     * CLEAR erases whatever lies under the drawn shape, so the rounded rectangle in onDraw cuts
     * through the dim fill instead of painting over it.
     */
    private val xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    /**
     * An ARGB value of partly transparent black; init replaces it with a colour parsed from a
     * decoded string.
     */
    private var backgroundColor = 0xB2000000.toInt()  // Default
    /**
     * The same radius is used for the hole's corners and for the Glide rounding of the arrow
     * image.
     */
    private val cornerRadius = activity.resources.getDimensionPixelSize(R.dimen.dp16).toFloat()

    private val tempRect = RectF() // dùng lại để tránh cấp phát

    private  fun init() {
        backgroundColor = Color.parseColor(AppHelper.decodeString("ۥۨۨۤۦۨۡ۠۟ۨۢۥۧ۟ۧۦۛ۟ۧۧۧۨ۟۟", ""))
        paint.isAntiAlias = true
        // A software layer lets the CLEAR mode erase to transparent pixels in this view's own
        // layer; setWillNotDraw(false) is needed because a FrameLayout otherwise skips onDraw.
        this.setLayerType(LAYER_TYPE_SOFTWARE, null)
        this.setWillNotDraw(false)
        // Consumes clicks so they don't reach the views below the overlay
        this.setOnClickListener { }
    }

    private var dismissed = false
    /**
     * True only while the layout has a parent and the dismissed flag is unset.
     */
    val isShowing: Boolean get() = parent != null && !dismissed
    fun dismissGuide() = dismiss()
    /**
     * The status bar reset runs on every call, but detaching and the host updates run only while a
     * parent exists.
     */
    fun dismiss(){
        dismissed = false
        if (activity is BaseActivity) {
            with(activity) {
                val color = ContextCompat.getColor(this, R.color.white)
                // isLight is true unless the configuration is in night mode, and it is passed as
                // the appearance flag alongside white.
                val isLight = (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) != Configuration.UI_MODE_NIGHT_YES
                StatusBarUtils.setStatusBarColorAndAppearance(
                    this,
                    color,
                    isLight
                )
            }
        }

        if(parent!=null){
            (parent as ViewGroup).removeView(this)
            guideHost?.apply {
                // Records that the tools guide was seen and drops the helper's reference to this
                // layout.
                PrefStore.get(getHelper().getPopActivity()).recordToolsGuideSeen()
                getHelper().toolsGuideLayout = null
                getHelper().addFlag(2097152)
            }

        }

    }

    /**
     * This block comes after every property declaration, so init() runs once paint and
     * backgroundColor exist and can overwrite the default colour.
     */
    init {
        init()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Clearing first keeps a re-attached layout from holding two inflated copies.
        removeAllViews()

        val view = LayoutInflater.from(context).inflate(R.layout.layout_tools_guide, this, false)
        addView(view, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT))

        targetView = view.findViewById<View>(R.id.main_tools)
        arrowIcon = view.findViewById(R.id.imv_arrow)
        highlightView = view.findViewById(R.id.content)
        nextButton = view.findViewById(R.id.next_layout)

        arrowIcon?.let {
            // From API N the locale comes from LocaleUtils; older releases read the
            // configuration's locale field.
            val locale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                LocaleUtils.getConfigLocale(activity)
            } else {
                activity.resources.configuration.locale
            }
            val direction = TextUtils.getLayoutDirectionFromLocale(locale)
            if (direction == android.util.LayoutDirection.RTL) {
                // Mirrors the arrow horizontally so it points the right way in right-to-left
                // layouts.
                it.scaleX = -1f
            }

            Glide.with(activity)
                .load(R.drawable.arrow_guide_big)
                .transform(RoundedCornersTransform(activity.resources.getDimensionPixelSize(R.dimen.dp16)))
                .into(it)
        }


        nextButton?.setOnClickListener {
            dismiss()
        }

        // Tapping the highlighted tools view also closes the guide, with 600 passed as the
        // throttle interval so repeated taps don't fire twice.
        targetView?.let { ViewUtils.setThrottledClickListener(it,600) {
            dismiss()
        } }


        if(guideHost!=null){
            Log.d(AppHelper.decodeString("ۢۨۦۗۤۨ۠ۡ۟۟ۨۥ۟ۧۥ۠۠۟ۥۨۨۥۧۤۛ", ""), AppHelper.decodeString("ۧۨۨۚۨ۠ۨۥۡۥۖۢۛۧۦ۟ۤۦۦۖۥۙۙۛ", ""))
        }
        // Redraw once the target has been laid out so the cutout gets its size
        targetView?.post {
            requestLayout()
            invalidate()
        }
    }


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawColor(backgroundColor)
        // Without a target only the dim fill is drawn.
        val target = targetView ?: return

        val width = target.width
        val height  = target.height
        // Before layout the target has zero size, so no hole is drawn until the posted redraw.
        if (width <= 0 || height <= 0) return
        val tY = highlightView?.top ?: INITIAL_VALUE
        val tWidth = highlightView?.width ?: INITIAL_VALUE
        val tHeight = highlightView?.height ?: INITIAL_VALUE
        // A highlight view whose top is 0 or that has no size also gets no hole.
        if (tY <= 0 || tWidth <= 0 || tHeight <= 0) return
        tempRect.setEmpty()


        // The hole is centred on the highlight's width and height, offset by its top. With a
        // 400x200 highlight at top 100 and a 120x80 target, this gives left 140, top 160, right
        // 260, bottom 240.
        tempRect.set(
            tWidth / 2f - width/2f,
            tHeight / 2f - height/2f + tY,
            tWidth / 2f + width / 2f,
            tHeight / 2f + height / 2f + tY,
        )


        // Vẽ vùng trong suốt
        paint.xfermode = xfermode
        paint.color = Color.TRANSPARENT
        // With CLEAR the paint colour has no effect; the shape only erases.
        canvas.drawRoundRect(tempRect, cornerRadius, cornerRadius, paint)
    }
}
