/*
 * A FrameLayout overlay that inflates a guide panel when attached to a window and keeps that panel
 * level with a highlighted view supplied through setHighLight. updatePosition does the placement
 * and runs once after the first layout (through post) and again on every draw. It does nothing
 * until both the highlight and the inflated panel exist. Taps on the panel's select area go to
 * onSelectLanClickListener, and errors in init, attach and draw are caught and logged.
 */
package all.documentreader.filereader.office.viewer.pages.lan

import app.core2.AppHelper
import all.documentreader.filereader.office.viewer.R
import android.annotation.SuppressLint
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.os.Build
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import ext.logError
import java.util.Locale

@SuppressLint("ViewConstructor")
class SelectLanGuideLayout(val activity: SelectLanActivity) : FrameLayout(activity) {

    /**
     * Stays null until onAttachedToWindow inflates the panel, so positioning before attachment is
     * skipped.
     */
    var guideView: View? = null
    private var highLight: View? = null

    companion object {
        const val DEFAULT_VALUE = 0
    }

    init {
        val paint = Paint()
        runCatching {
            paint.apply {
                isAntiAlias = true
                xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
            }
            setLayerType(View.LAYER_TYPE_SOFTWARE, null)

            // A ViewGroup skips onDraw by default; enabling drawing lets onDraw re-run the
            // positioning.
            setWillNotDraw(false)
            val alpha = getResources().getDimension(R.dimen.guide_background)
        }.onFailure {
            logError(AppHelper.decodeString("", ""), it)
        }
    }

    var guideArrow: View? = null

    fun setHighLight(highLight: View?) {
        this.highLight = highLight
    }

    /**
     * The panel's top matches the highlight's Y. In left-to-right layouts the panel's right edge
     * sits one margin past the highlight's right edge: x=100, width=200, margin=16, panel
     * width=150 gives tipX=166. In right-to-left layouts the panel's left edge sits one margin
     * before the highlight's left edge.
     */
    fun updatePosition() {
        if (highLight != null && guideView!= null) {
            val tipX: Float
            val tipY: Float
            tipY = highLight!!.getY()

            // API 24 and above read the first configured locale; older versions use the deprecated
            // single locale.
            val locale: Locale =
                Build.VERSION.SDK_INT.let {
                    if (it >= Build.VERSION_CODES.N) {
                        context.resources.configuration.locales[0]
                    } else {
                        @Suppress("DEPRECATION")
                        context.getResources().getConfiguration().locale
                    }
                }
            val directionality = TextUtils.getLayoutDirectionFromLocale(locale)
            // Place the guide next to the highlighted view's trailing edge
            if (directionality == View.LAYOUT_DIRECTION_RTL) {
                tipX =
                    highLight!!.getX() -activity.getResources().getDimension(R.dimen.guide_margin_side)
            } else {
                tipX =
                    highLight!!.getX() +highLight!!.getWidth()+
                        activity.getResources().getDimension(R.dimen.guide_margin_side) - guideView!!.getWidth()
            }

            // Comparing truncated ints skips moves under one pixel, so repeated calls from onDraw
            // don't reposition the panel on every frame.
            if (guideView!!.getY().toInt() != tipY.toInt()) {
                guideView?.setY(tipY)
            }
            if (guideView!!.getX().toInt() != tipX.toInt()) {
                guideView?.setX(tipX)
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        runCatching {
            // Clearing first keeps a reattach from stacking a second copy of the guide.
            this.removeAllViews()
            val view: View =
                LayoutInflater.from(context).inflate(R.layout.layout_guide_select_lan, this, false)
            this.addView(view, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
            guideView = view.findViewById(R.id.ln_guide_select_lan)
            guideArrow = guideView?.findViewById(R.id.iv_arrow)

            guideView?.findViewById<View>(R.id.view_select_lan)?.setOnClickListener {
                onSelectLanClickListener?.onGuideClick()
            }
            // Deferred until after layout so the panel's width is measured rather than zero.
            guideArrow?.post { updatePosition() }

        }.onFailure {
            logError(AppHelper.decodeString("", ""), it)
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        runCatching {
            // The lambda is inline, so this returns from onDraw itself.
            if (highLight == null) {
                return
            }
            val highLightWidth = highLight!!.width
            val highLightHeight = highLight!!.height
            updatePosition()
        }.onFailure {
            logError(AppHelper.decodeString("", ""), it)
        }
    }

    @JvmField
    var onSelectLanClickListener: OnSelectLanClickListener? = null
    fun setOnSelectLanClickListener(listener: OnSelectLanClickListener) {
        onSelectLanClickListener = listener
    }

    interface OnSelectLanClickListener {
        fun onGuideClick()
    }

}
