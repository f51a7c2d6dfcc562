/*
 * An adjustment-options dialog offers two choices, each with a check image and a preview area,
 * plus two selectors and a continue button that can show a percentage. AdjustDialogFactory builds
 * it, stores isNew and calls setUpContent. setMode reads the saved option through PreferenceCache,
 * falling back to PrefsHelper with a default of 1. It then marks checkOne for option 1 and
 * checkTwo otherwise, loads the matching tips image, shows the dialog and logs analytics events.
 * Taps are handed to listener objects built from this dialog and an integer code, and those
 * classes decide what each code does.
 */
package app.dialog3

import all.documentreader.filereader.office.viewer.scan.R
import android.app.Activity
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.ads.core.AdEventListener
import app.util4.CommonUtils
import app.base.ClickDispatcher
import app.common.PrefsHelper
import app.core2.AppHelper
import app.dialog.Consumer2
import app.dialog.SoftInputDialog
import app.tasks4.setThrottledClickListener
import app.ui.clicks.ClickRouter
import app.ui4.PreferenceCache
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class AdjustDialog(val activity: Activity) : SoftInputDialog(activity) {

    companion object {
        const val DEFAULT_STATE = 0

        /**
         * Forwards to AdjustDialogFactory, so callers from Java and Kotlin get a dialog whose
         * isNew is set and whose content is already set up.
         */
        @JvmStatic
        fun create(isNew: Boolean, activity: Activity): AdjustDialog = AdjustDialogFactory.create(isNew, activity)

        @JvmStatic
        fun toggleSelection(dialog: AdjustDialog) {
            // A missing selectorOne counts as unselected, and every later access is null-safe, so
            // the flip does nothing and nothing is logged.
            val selected = dialog.selectorOne?.isSelected ?: false
            dialog.selectorOne?.isSelected = selected.not()
            // The view is read again after the flip, so the event is logged only when the toggle
            // turned the selection on, not when it turned it off.
            if (dialog.selectorOne?.isSelected == true) {
                val type = AppHelper.decodeString("", "")
                CommonUtils.logEvent("adjust", type)
            }

        }
    }

    /**
     * Toggled by toggleSelection and reset to unselected by every setMode call.
     */
    var selectorOne: View? = null
    /**
     * Holds the continue button, whose text setProgress replaces only when the view is a TextView.
     */
    var selectorTwo: View? = null
    var callback: ((Boolean) -> Any?)? = null
    var checkOne: AppCompatImageView? = null
    var checkTwo: AppCompatImageView? = null
    var imageView: AppCompatImageView? = null
    /**
     * Assigned by the factory before setUpContent runs.
     */
    var isNew: Boolean = false
    /**
     * Written only by setMode and read only by modeLabel, so it changes event labels but not which
     * check is selected.
     */
    private var mode: Int = 0

    override fun getLayoutId(): Int {
        return R.layout.dialog_adjust_options
    }

    /**
     * Both the back button and a tap outside the window close the dialog.
     */
    override fun setUpWindow() {
        setCanceledOnTouchOutside(true)
        setCancelable(true)
    }

    override fun bindViews() {
        imageView = findViewById(R.id.ivTips)
        val tvCustomerService = findViewById<AppCompatTextView?>(R.id.tvCustomerService)
        val dialog = activity
        // The image_detection string is formatted with the app_brand string as its argument.
        tvCustomerService?.text = dialog.getString(R.string.image_detection, dialog.getString(R.string.app_brand))

        check1@ run {
            checkOne = findViewById<AppCompatImageView?>(R.id.check1)
            checkOne?.setOnClickListener(OptionClickListener(this, 0))
        }
        fLook1@ run {
            findViewById<View?>(R.id.flLook1)?.setOnClickListener(PreviewClickListener(this, 0))
        }
        check2@ run {
            checkTwo = findViewById<AppCompatImageView?>(R.id.check2)
            checkTwo?.setOnClickListener(ClickDispatcher(this, 13))
        }
        fLook2@ run {
            findViewById<View?>(R.id.flLook2)?.setOnClickListener(AdEventListener(this, 8))
        }

        selector1@ run {
            selectorOne = findViewById<View?>(R.id.selector1)
            selectorOne?.setOnClickListener(ClickRouter(this, 22))
        }
        selector2@ run {
            findViewById<View?>(R.id.selector2)?.setOnClickListener(OptionClickListener(this, 1))
        }
        cont@ run {
            selectorTwo = findViewById<View?>(R.id.selector_continue)
            selectorTwo?.setThrottledClickListener(throttleTime = 600L, Consumer2(this, 19))
        }

        val ctx = activity
        // set UI
        checkOne?.let { img ->
            val prefs =
                PreferenceCache.getInstance(ctx)
            // the saved mode is read once and then kept in the cache
            if (prefs.cachedMode == null) {
                // A null cachedMode means the value has not been loaded yet. After the first
                // PrefsHelper read, with default 1, the cached value is reused, so later stored
                // changes are seen here only if cachedMode is also updated.
                prefs.cachedMode = PrefsHelper.getInstance(prefs.appContext).getInt(1, PreferenceCache.modeKey)
            }
            val v = prefs.cachedMode
            // A null or 1 value selects option one. For example, a stored 2 leaves checkOne
            // unselected, and the matching test below selects checkTwo, so exactly one check is
            // selected.
            val isSelected = (v ?: 1) == 1
            img.isSelected = isSelected
        }
        checkTwo?.let { img ->
            val prefs =
                PreferenceCache.getInstance(ctx)
            if (prefs.cachedMode == null) {
                prefs.cachedMode = PrefsHelper.getInstance(prefs.appContext).getInt(1, PreferenceCache.modeKey)
            }
            val v = prefs.cachedMode
            // This is the complement of the checkOne test, so a null cache also leaves checkTwo
            // unselected.
            val isSelected = (v ?: 1) != 1
            img.isSelected = isSelected
        }
    }

    /**
     * Modes 0 to 3 each get their own decoded label, and any other value falls to the else branch.
     * setMode appends the result to its page string in an event.
     */
    fun modeLabel(): String = when (mode) {
        0 -> AppHelper.decodeString("", "")
        1 -> AppHelper.decodeString("", "")
        2 -> AppHelper.decodeString("", "")
        3 -> AppHelper.decodeString("", "")
        else -> AppHelper.decodeString("", "")
    }

    /**
     * The resource is set directly first so an image shows at once, and then the same resource is
     * loaded through Glide into a custom target. Nothing runs while the activity is destroyed or
     * finishing.
     */
    fun loadImage(isMode1: Boolean) {
        val activity = activity
        val resId = if (isMode1) R.drawable.ic_adjust_check_1 else R.drawable.ic_adjust_check_2

        runCatching {
            imageView?.takeIf { !activity.isDestroyed && !activity.isFinishing }?.let {
                it.setImageResource(resId)
                val target = object : CustomTarget<Drawable>() {
                    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                        imageView?.setImageDrawable(resource)
                    }

                    // Shows whatever placeholder Glide passes when the load is cleared, and a null
                    // placeholder empties the image.
                    override fun onLoadCleared(placeholder: Drawable?) {
                        imageView?.setImageDrawable(placeholder)
                    }
                }

                Glide.with(it.context)
                    .load(resId)
                    .into(target)
            }
        }.onFailure {
            // Any exception in the load block falls back to setting the resource directly on the
            // image view.
            imageView?.setImageResource(resId)
        }
    }

    /**
     * The saved preference, not the mode argument, decides which check is selected. Selection
     * state and the image are set before show(), and the events are logged after it.
     */
    fun setMode(mode: Int) {
        this.mode = mode

        val context = activity
        val prefs = PreferenceCache.getInstance(context)
        if (prefs.cachedMode == null) {
            prefs.cachedMode = PrefsHelper.getInstance(prefs.appContext)
                .getInt(1, PreferenceCache.modeKey)
        }
        val value = prefs.cachedMode

        val isMode1 = (value ?: 1) == 1
        checkOne?.isSelected = isMode1
        checkTwo?.isSelected = isMode1.not()
        // Resetting selectorOne on each call means toggleSelection always starts from the
        // unselected state once the dialog is shown.
        selectorOne?.isSelected = false
        loadImage(isMode1)
        show()
        val page = AppHelper.decodeString("", "")
        // The event value is the page prefix followed by modeLabel() for the stored mode.
        val modeValue = page + modeLabel()
        CommonUtils.logEvent("adjust", modeValue)
        CommonUtils.logEvent(
            "adjust",
            AppHelper.decodeString(
                "",
                ""
            )
        )
    }

    /** The pages' rendering progress in percent, shown on the continue button. */
    fun setProgress(progress: Int) {
        (selectorTwo as? TextView)?.text = "$progress%"
    }

    /**
     * Sets isNew before calling setUpContent and returns the dialog without showing it; setMode is
     * what shows it.
     */
    object AdjustDialogFactory {
        @JvmStatic
        fun create(
            isNew: Boolean,
            activity: Activity
        ): AdjustDialog {
            val dialog = AdjustDialog(activity)
            dialog.isNew = isNew
            dialog.setUpContent()
            return dialog
        }
    }

}
