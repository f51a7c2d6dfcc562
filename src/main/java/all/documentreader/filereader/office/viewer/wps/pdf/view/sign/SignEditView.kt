/*
 * A full-screen signature editor that inflates a layout with a drawing pad, a color panel, a
 * stroke-width bar and undo, redo and clear controls, and keeps them in step with the pad's two
 * action stacks. During construction it reads the last saved pen color and width from preferences
 * and pushes them into the pad and the controls. After that, user changes update both the pad and
 * this view's own fields. While attached, it forces sensor landscape orientation and hides the
 * status bar, and it restores both on detach. Close and Done each ask the pad to save its
 * signature, and notifySignatureState tells the host listener whether anything was drawn.
 */
package all.documentreader.filereader.office.viewer.wps.pdf.view.sign

import app.core2.AppHelper
import androidx.appcompat.app.AppCompatActivity
import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.wps.pdf.view.CustomProgressBar
import app.util4.CommonUtils
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Color
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.core.view.updatePaddingRelative
import androidx.lifecycle.lifecycleScope
import draw.DotAction
import draw.LineAction
import draw.SignatureListener
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import kotlinx.coroutines.Job
import model.SignatureResult
import app.common.PrefsHelper
import app.tasks4.ViewUtils
import strings.StringDecoder

/**
 * Acts as its own View.OnClickListener, so undo, redo and clear share one onClick that dispatches
 * on the view id; close and done use throttled handlers instead.
 */
class SignEditView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), View.OnClickListener {

//region fields
    companion object {
        /**
         * Marks a saved color as unset. Because it equals 0, a stored color whose int value is 0
         * is also treated as unset.
         */
        private const val INVALID_VALUE = 0
    }

    var onSignEditListener: OnSignEditListener? = null
    /**
     * When true, onDetachedFromWindow leaves the activity's requested orientation alone instead of
     * restoring the one saved on attach.
     */
    var skipRestoreOnDetach: Boolean = false
    var toastDismissJob: Job? = null

    /**
     * This is only a default until getSavedPaintStyle replaces it in the first init block, which
     * works because property initializers and init blocks run in declaration order.
     */
    private var paintColor: Int = Color.parseColor(StringDecoder.decode("", ""))
    private var paintWidth: Int = 20
    /**
     * Set once the user moves the width bar; applySettingsWithText reports it when logging.
     */
    private var hasAdjustedSize: Boolean = false
    /**
     * Set once the user picks a color from the panel; applySettingsWithText reports it when
     * logging.
     */
    private var hasAdjustedColor: Boolean = false
    /**
     * Holds the requested orientation captured in onAttachedToWindow, so that detaching can put it
     * back.
     */
    private var savedOrientation: Int = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
//endregion

//region init
    init {
        // Inflation has to come before the findViewById properties below, which are initialized
        // after this block in declaration order; if it came later, each lookup would return null.
        LayoutInflater.from(context).inflate(R.layout.sign_edit_custome, this, true)
        getSavedPaintStyle()
    }

    /**
     * Every lookup is nullable, so each use below goes through a safe call, and a view that is not
     * found just leaves that control inert.
     */
    private val containerView: View? = findViewById(R.id.contentView)
    private val ivClose: AppCompatImageView? = findViewById(R.id.iv_close)
    private val signaturePad: SignaturePad? = findViewById(R.id.signature_pad)
    private val strokeWidthText: AppCompatTextView? = findViewById(R.id.stroke_width_text)
    private val colorPanel: ColorPanelView? = findViewById(R.id.color_panel_view)
    private val strokeWidthBar: CustomProgressBar? = findViewById(R.id.stroke_width_bar)
    private val ivUndo: AppCompatImageView? = findViewById(R.id.ivUndo)
    private val ivRedo: AppCompatImageView? = findViewById(R.id.ivRedo)
    private val ivErase: AppCompatImageView? = findViewById(R.id.ivErase)
    private val viewDrawSign: View? = findViewById(R.id.viewDrawSign)
    private val txtClear: FrameLayout? = findViewById(R.id.txtClear)
    private val tvDone: AppCompatTextView? = findViewById(R.id.tvDone)
    private val tvFooterSign: AppCompatTextView? = findViewById(R.id.tvFooterSign)
    private val viewFooterDivider: View? = findViewById(R.id.viewFooterDivider)
    private val progressBar: View? = findViewById(R.id.progress_container)

    init {
        val footerSign = tvFooterSign
        if (footerSign != null) {
            // Marks the footer as selected after 100 ms, and skips this if the view was detached
            // in the meantime.
            footerSign.postDelayed(
                {
                    if (isAttachedToWindow) {
                        footerSign.isSelected = true
                    }
                },
                100L
            )
        }

        val container = containerView
        if (container != null) {
            // The paddings are captured once, so each inset dispatch adds to the layout's original
            // values rather than to padding grown by an earlier pass. For example, a start padding
            // of 16 with a 48 px left bar gives 64 on every pass, not 112 on the second.
            val initialStartPadding = container.paddingStart
            val initialEndPadding = container.paddingEnd
            val initialTopPadding = container.paddingTop
            val initialBottomPadding = container.paddingBottom

            ViewCompat.setOnApplyWindowInsetsListener(container) { view, windowInsets ->
                val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
                view.updatePaddingRelative(
                    start = initialStartPadding + insets.left,
                    top = initialTopPadding,
                    end = initialEndPadding + insets.right,
                    bottom = initialBottomPadding
                )
                // Returns the insets unconsumed so that child views still receive them.
                windowInsets
            }
            // Requests a dispatch so the listener runs even if insets were already delivered
            // before it was set.
            ViewCompat.requestApplyInsets(container)
        }

        val footerText = tvFooterSign
        if (footerText != null) {
            val footerDivider = viewFooterDivider
            if (footerDivider != null) {
                // Keeps the divider in step with the footer text layout
                val updateDivider = {
                    footerDivider.visibility =
                        if (footerText.lineCount > 1) View.GONE else View.VISIBLE
                }
                // Recomputes on every relayout, because the footer's line count changes with its
                // width or text; the divider shows only while the footer fits on one line.
                footerText.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ -> updateDivider() }
                // The posted call covers the first layout, before any layout change is reported.
                footerText.post { updateDivider() }
            }
        }

        colorPanel?.setItemScale(0.71f)
        // Uses the hex value of every SignColor entry as the palette.
        colorPanel?.setColors(SignColor.entries.map { it.hex }.toTypedArray(), true, null)
        // Posted so that the selection runs after the constructor returns, once the colors set
        // above are in place.
        colorPanel?.post { colorPanel?.selectColor(paintColor) }
        signaturePad?.paintColor = paintColor

        // Picking a color updates the pad and the stored color together and sets the adjusted
        // flag.
        colorPanel?.setOnColorItemClickedListener { color ->
            signaturePad?.paintColor = color
            paintColor = color
            hasAdjustedColor = true
        }

        // Caps the width bar at 100. The progress number is used unchanged as the label text and
        // as the pad's pen width.
        strokeWidthBar?.setMaxProgress(100)
        strokeWidthBar?.setProgressChangeListener(object : CustomProgressBar.ProgressChangeListener {
            override fun onStart() {}

            override fun onProgressChanged(progress: Int) {
                strokeWidthText?.text = progress.toString()
                signaturePad?.setPenWidth(progress, true)
                paintWidth = progress
                hasAdjustedSize = true
            }

            override fun onStop() {}
        })
        // Seeds the bar and the pad with the width from getSavedPaintStyle, which is 20 when none
        // was stored.
        strokeWidthBar?.setProgress(paintWidth)
        signaturePad?.setPenWidth(paintWidth, true)

        // The pad calls this after its stacks change. Undo, clear and done are enabled only while
        // paths is non-empty, and redo only while undonePaths is non-empty; disabled controls are
        // dimmed.
        signaturePad?.setSignatureListener(object : SignatureListener {
            override fun onSignatureChanged() {
                val pad = signaturePad ?: return
                val hasPaths = pad.paths.isNotEmpty()
                val hasUndonePaths = pad.undonePaths.isNotEmpty()
                ivUndo?.isEnabled = hasPaths
                ivUndo?.alpha = if (hasPaths) 1F else 0.3F
                ivRedo?.isEnabled = hasUndonePaths
                ivRedo?.alpha = if (hasUndonePaths) 1F else 0.3F
                txtClear?.isEnabled = hasPaths
                ivErase?.alpha = if (hasPaths) 1F else 0.5F
                tvDone?.isEnabled = hasPaths
                tvDone?.alpha = if (hasPaths) 1F else 0.2F
            }
        })

        // Uses the same values the listener sets for an empty pad, so the controls start disabled
        // before any stroke.
        ivUndo?.isEnabled = false
        ivUndo?.alpha = 0.3F
        ivRedo?.isEnabled = false
        ivRedo?.alpha = 0.3F
        txtClear?.isEnabled = false
        ivErase?.alpha = 0.5F
        tvDone?.isEnabled = false
        tvDone?.alpha = 0.2F

        // If no activity is found, the safe-call chain yields null, which does not equal
        // NIGHT_YES, so the icons stay untinted.
        val isDarkMode = getActivity()?.resources?.configuration
            ?.uiMode?.and(Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
        if (isDarkMode) {
            ivUndo?.colorFilter = PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN)
            ivRedo?.colorFilter = PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN)
        }

        // Close skips the adjustment-state log that Done writes, but otherwise takes the same
        // logging and save path.
        ivClose?.let { ViewUtils.setThrottledClick(it, 600L) { applySettingsToActivity() } }


        // Done logs the adjustment flags and the width and color labels, then saves.
        tvDone?.let { ViewUtils.setThrottledClick(it, 600L) { applySettingsWithText() } }


        ivUndo?.setOnClickListener(this)
        ivRedo?.setOnClickListener(this)
        txtClear?.setOnClickListener(this)

        // A clickable view consumes touches, so taps do not fall through to the views underneath.
        isClickable = true
    }
//endregion

//region helpers
    private fun getSavedPaintStyle() {
        val settings = PrefsHelper.getInstance(context)
        val savedColor = settings.getInt(INVALID_VALUE, AppHelper.decodeString("", ""))
        val savedWidth = settings.getInt(INVALID_VALUE, AppHelper.decodeString("", ""))
        // A stored 0 counts as missing and falls back to the default color.
        paintColor = if (savedColor == INVALID_VALUE) Color.parseColor(StringDecoder.decode("", "")) else savedColor
        // Widths that are not positive fall back to 20. For example, a stored 0 or -3 gives 20,
        // while a stored 35 is kept.
        paintWidth = if (savedWidth <= 0) 20 else savedWidth
    }


    /**
     * Lets the host decide what to do with a drawn signature. The host gets a save callback that
     * runs the same path as close and a discard callback that reports an empty signature. A pad
     * that is missing or has no paths reports empty directly.
     */
    fun notifySignatureState() {
        val signaturePad = signaturePad
        if (signaturePad != null && !signaturePad.paths.isEmpty()) {
            onSignEditListener?.onSignatureDrawn(
                { applySettingsToActivity() },
                { onSignEditListener?.onSignatureEmpty() }
            )
        } else {
            onSignEditListener?.onSignatureEmpty()
        }
    }

    private fun applySettingsWithText() {
        val widthLabel = SignColor.getWidthLabel(paintWidth)
        val colorLabel = SignColor.getColorLabel(paintColor)
        val sizeState = if (hasAdjustedSize) StringDecoder.decode("", "") else StringDecoder.decode("", "")
        val colorState = if (hasAdjustedColor) StringDecoder.decode("", "") else StringDecoder.decode("", "")
        CommonUtils.logEditPdf("${AppHelper.decodeString("", "")}${sizeState}_$colorState")
        CommonUtils.logEditPdf(AppHelper.decodeString("", "") + widthLabel)
        CommonUtils.logEditPdf(AppHelper.decodeString("", "") + colorLabel)
        // The log calls above run before this check, so they still run when no AppCompatActivity
        // is found, even though nothing is saved.
        val activity = getActivity() as? AppCompatActivity ?: return
        signaturePad?.saveSignature(activity.lifecycleScope)
    }

    private fun applySettingsToActivity() {
        val activity = getActivity() as? AppCompatActivity ?: return
        CommonUtils.logEditPdf(AppHelper.decodeString("", "") + SignColor.getWidthLabel(paintWidth))
        CommonUtils.logEditPdf(AppHelper.decodeString("", "") + SignColor.getColorLabel(paintColor))
        signaturePad?.saveSignature(activity.lifecycleScope)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivUndo -> {
                val signaturePad = signaturePad
                if (signaturePad != null && signaturePad.paths.isNotEmpty()) {
                    // Undo moves the newest action from paths to undonePaths. For example, paths
                    // [A,B,C] becomes [A,B], and C is pushed onto undonePaths.
                    val action = signaturePad.paths[signaturePad.paths.size - 1]
                    signaturePad.undonePaths.add(action)
                    signaturePad.paths.remove(action)
                    if (signaturePad.paths.isNotEmpty()) {
                        // Restores the paint's width and color from the action now on top. If
                        // paths became empty, the paint keeps its current values.
                        when (val previous = signaturePad.paths[signaturePad.paths.size - 1]) {
                            is LineAction -> {
                                signaturePad.paint.strokeWidth = previous.strokeWidth.toFloat()
                                signaturePad.paint.color = previous.color
                            }

                            is DotAction -> {
                                signaturePad.paint.strokeWidth = previous.strokeWidth.toFloat()
                                signaturePad.paint.color = previous.color
                            }

                            else -> { }
                        }
                    }
                    signaturePad.invalidate()
                    // Refreshes the enabled and alpha states through the listener set up in init.
                    signaturePad.listener?.onSignatureChanged()
                    // Brings the width bar, its label, the panel selection and paintColor back in
                    // line with the pad after the paint change.
                    val widthProgress = signaturePad.paintLineStrokeWidth.toInt()
                    strokeWidthBar?.setProgress(widthProgress)
                    strokeWidthText?.text = widthProgress.toString()
                    colorPanel?.selectColor(signaturePad.paintColor)
                    paintColor = signaturePad.paintColor
                }
            }
            R.id.ivRedo -> {
                val signaturePad = signaturePad
                if (signaturePad != null && signaturePad.undonePaths.isNotEmpty()) {
                    // Redo appends the newest undone action to paths and applies its style to the
                    // paint. Only after that is it removed from the end of undonePaths.
                    val action = signaturePad.undonePaths[signaturePad.undonePaths.size - 1]
                    signaturePad.paths.add(action)
                    when (action) {
                        is LineAction -> {
                            signaturePad.paint.strokeWidth = action.strokeWidth.toFloat()
                            signaturePad.paint.color = action.color
                        }

                        is DotAction -> {
                            signaturePad.paint.strokeWidth = action.strokeWidth.toFloat()
                            signaturePad.paint.color = action.color
                        }

                        else -> { }
                    }
                    signaturePad.undonePaths.removeAt(signaturePad.undonePaths.size - 1)
                    signaturePad.invalidate()
                    signaturePad.listener?.onSignatureChanged()
                    val widthProgress = signaturePad.paintLineStrokeWidth.toInt()
                    strokeWidthBar?.setProgress(widthProgress)
                    strokeWidthText?.text = widthProgress.toString()
                    colorPanel?.selectColor(signaturePad.paintColor)
                    paintColor = signaturePad.paintColor
                }
            }
            R.id.txtClear -> {
                val signaturePad = signaturePad
                if (signaturePad != null) {
                    // Clear empties both stacks, so a cleared drawing cannot be redone; the paint
                    // style is left as it was.
                    signaturePad.paths.clear()
                    signaturePad.undonePaths.clear()
                    signaturePad.invalidate()
                    signaturePad.listener?.onSignatureChanged()
                }
            }
        }
    }
//endregion

//region lifecycle
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Saves the current requested orientation before forcing sensor landscape;
        // onDetachedFromWindow restores it.
        getActivity()?.let { activity ->
            savedOrientation = activity.requestedOrientation
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        }
        hideSystemBars()
    }
//endregion

//region system bars
    // Whether the status bar was visible before it was hidden; restored on detach
    private var useFullscreenFlag: Boolean = true

    fun hideSystemBars() {
        getActivity()?.let { activity ->
            val window = activity.window
            val controller = WindowInsetsControllerCompat(window, window.decorView)
            // Records whether the status bar is visible before hiding it. When root insets are not
            // available yet, it assumes the bar is visible.
            useFullscreenFlag = ViewCompat.getRootWindowInsets(window.decorView)
                ?.isVisible(WindowInsetsCompat.Type.statusBars()) ?: true
            controller.hide(WindowInsetsCompat.Type.statusBars())
            // A swipe shows the bar only for a moment, and the hide stays in effect.
            controller.systemBarsBehavior =
                WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            // Below API 35 the fullscreen window flag is added as well, and the same threshold
            // guards clearing it on detach.
            if (Build.VERSION.SDK_INT < 35) {
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            }
        }
    }
//endregion

//region activity helpers
    private fun getActivity(): Activity? {
        // Walks the ContextWrapper chain. For example, a ContextThemeWrapper around an Activity
        // returns that Activity, and reaching a base that is not a wrapper returns null.
        var context: Context? = context
        while (context is ContextWrapper) {
            if (context is Activity) return context
            context = context.baseContext
        }
        return null
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (!skipRestoreOnDetach) {
            getActivity()?.let {
                it.requestedOrientation = savedOrientation
            }
        }
        // Shows the status bar again only if it was visible when the editor first hid it, so a bar
        // that was already hidden stays hidden.
        if (useFullscreenFlag) {
            getActivity()?.let { activity ->
                val window = activity.window
                val controller = WindowInsetsControllerCompat(window, window.decorView)
                controller.show(WindowInsetsCompat.Type.statusBars())
                if (Build.VERSION.SDK_INT < 35) {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                }
            }
        }
    }
//endregion

//region focus
    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        if (hasWindowFocus) {
            // hiding it again must keep what was saved before the editor first hid the bar
            val statusBarWasVisible = useFullscreenFlag
            hideSystemBars()
            useFullscreenFlag = statusBarWasVisible
        }
    }
//endregion

//region interface
    interface OnSignEditListener {
        /**
         * Receives the save and discard callbacks built in notifySignatureState.
         */
        fun onSignatureDrawn(onSave: () -> Unit, onDiscard: () -> Unit)
        fun onSignatureSaved(result: SignatureResult?)
        fun onSignatureEmpty()
    }
//endregion

}
