/*
 * Shows a bottom-sheet dialog that walks a list of files through three visual states (idle,
 * processing, completed), toggling its two buttons and two Lottie animations to match. A caller
 * builds it through Factory.create, which fills the files, mode and listener before setUpContent
 * runs. showAndCheck moves to the processing state, shows the sheet, hands the files to the
 * listener, and closes at once when the list is missing or small enough. dismissAfterDelay uses
 * startTime, stamped when a busy state is entered, so the sheet stays on screen for at least half
 * a second.
 */
package app.dialog

import all.documentreader.filereader.office.viewer.R

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import app.click.ClickDispatcher
import app.click.ClickDispatcher2
import app.common.DialogHelper
import app.core2.AppHelper
import app.dispatch.DispatchTask
import app.files.FileItem
import locale.AppLanguage
import app.util4.CommonUtils
import app.util.LocaleUtils
import com.airbnb.lottie.LottieAnimationView
import java.util.ArrayList
import java.util.Locale

/**
 * Cleanup dialog for a list of files.
 */
class CleanupDialog(
    val activity: Activity
) : EdgeToEdgeSheet(true, activity) {

    var files: ArrayList<FileItem>? = null
    var listener: DialogActionListener? = null
    /**
     * Chooses which string getMessage returns: 2 and 3 have their own branches and any other value
     * falls through to the default.
     */
    var mode: Int = 0
    /**
     * Drives updateViews: 0 is idle, 1 is processing and 2 is completed; any other value leaves
     * the views untouched.
     */
    var state: Int = 0
    var completed: AppCompatTextView? = null
    var skip: AppCompatTextView? = null
    var lottieProcessing: LottieAnimationView? = null
    var lottieCompleted: LottieAnimationView? = null
    var title: AppCompatTextView? = null
    /**
     * Stamped each time updateViews enters state 1 or 2; stays 0 until then.
     */
    var startTime: Long = 0L
    /** The view that a pending action was shown on; cleared once the action ran. */
    var actionView: View? = null
    val helper = DialogHelper()
    /**
     * Bound to the main looper so the delayed dismiss runs on the UI thread.
     */
    val mainHandler = Handler(Looper.getMainLooper())

    override fun getLayoutId(): Int = R.layout.dialog_cleanup

    override fun prepareViews() {
        val base = AppHelper.decodeString("", "")
        val msg = getMessage()
        // Logs the decoded prefix joined with the mode-specific message.
        CommonUtils.logFileMore(base + msg)
    }

    override fun bindContent() {
        completed = findViewById(R.id.completed)
        skip = findViewById(R.id.skip)
        lottieProcessing = findViewById(R.id.lottie_processing)
        lottieCompleted = findViewById(R.id.lottie_completed)
        title = findViewById(R.id.title)

        val placeholder = activity.getString(R.string.cleanup_dialog_title_placeholder, AppHelper.decodeString("", ""))
        title?.let { titleView ->
            val text = AppHelper.pluralDayWord(
                activity,
                30,
                placeholder,
                AppHelper.decodeString("", ""),
                AppHelper.decodeString("", ""),
                AppHelper.decodeString("", "")
            )
            titleView.text = text
        }
        // Runs after every view lookup so the initial state is applied to views that already
        // exist; a null view is skipped through the safe calls.
        updateViews()
        completed?.setOnClickListener(ClickDispatcher(this, 5))
        skip?.setOnClickListener(ClickDispatcher2(this, 6))
    }

    fun getMessage(): String {
        return when (mode) {
            2 -> AppHelper.decodeString("", "")
            3 -> AppHelper.decodeString("", "")
            else -> AppHelper.decodeString("", "")
        }
    }

    fun updateViews() {
        // The busy states (1 and 2) both pass false to the key listener and block touch-outside
        // cancelling, while the idle state passes true and allows it.
        when (state) {
            2 -> {
                completed?.let { completedView ->
                    val completedText = completedView.context.getString(R.string.deleting_completed)
                    setTextSizeForLocale(completedView, completedText)
                    completedView.visibility = View.VISIBLE
                    // Shown but disabled and dimmed to half alpha while the completed animation
                    // plays.
                    completedView.isEnabled = false
                    completedView.alpha = 0.5f
                }
                skip?.apply {
                    text = ""
                    visibility = View.VISIBLE
                    isEnabled = false
                    alpha = 1f
                }
                lottieProcessing?.let { setAnimationVisible(it, false) }
                lottieCompleted?.let { setAnimationVisible(it, true) }
                setCanceledOnTouchOutside(false)
                setOnKeyListener(NonCancelableKeyListener(false))
                startTime = System.currentTimeMillis()
            }
            1 -> {
                completed?.apply {
                    text = ""
                    visibility = View.VISIBLE
                    isEnabled = false
                    alpha = 1f
                }
                skip?.let { skipView ->
                    val skipText = skipView.context.getString(R.string.smart_scan_cancel)
                    setTextSizeForLocale(skipView, skipText)
                    skipView.visibility = View.VISIBLE
                    skipView.isEnabled = false
                    skipView.alpha = 0.5f
                }
                lottieProcessing?.let { setAnimationVisible(it, true) }
                lottieCompleted?.let { setAnimationVisible(it, false) }
                setCanceledOnTouchOutside(false)
                setOnKeyListener(NonCancelableKeyListener(false))
                startTime = System.currentTimeMillis()
            }
            DEFAULT_MODE -> {
                completed?.let { completedView ->
                    val completedText = completedView.context.getString(R.string.deleting_completed)
                    setTextSizeForLocale(completedView, completedText)
                    completedView.visibility = View.VISIBLE
                    completedView.isEnabled = true
                    completedView.alpha = 1f
                }
                skip?.let { skipView ->
                    val cancelText = skipView.context.getString(R.string.smart_scan_cancel)
                    setTextSizeForLocale(skipView, cancelText)
                    skipView.visibility = View.VISIBLE
                    skipView.isEnabled = true
                    skipView.alpha = 1f
                }
                lottieProcessing?.let { setAnimationVisible(it, false) }
                lottieCompleted?.let { setAnimationVisible(it, false) }
                setCanceledOnTouchOutside(true)
                setOnKeyListener(NonCancelableKeyListener(true))
            }
        }
    }

    /**
     * Once the listener has been told about the files, the sheet closes at once if the list is
     * null, or if it has 50 items or fewer whose sizes add up to no more than 209715200. For
     * example, 10 items of 10000000 each sum to 100000000, so dismiss runs. A 51st item, or a
     * total above the limit, returns early and leaves the sheet showing.
     */
    fun showAndCheck() {
        state = 1
        show()
        // Runs after show so the processing state is applied once the sheet is on screen.
        updateViews()
        val listener = this.listener
        val files = this.files
        // A null list is passed on as an empty list, so the listener always receives a non-null
        // value.
        listener?.onFilesChanged(this, files ?: emptyList())
        val filesList = this.files
        if (filesList != null) {
            if (filesList.size > 50) {
                return
            }
            var sum = 0L
            for (item in filesList) {
                sum += item.size
            }
            if (sum > 209715200L) {
                return
            }
        }
        dismiss()
    }

    fun setTextSizeForLocale(textView: AppCompatTextView, text: String) {
        // The app language: cached value, then stored value, then system locale
        val locale: AppLanguage = LocaleUtils.getSavedLocale(context)
        val ordinal = locale.ordinal
        // Locale ordinals 2, 3, 5, 6, 10 and 13 use the regular action text size; every other
        // language uses the large one.
        val isSpecialLocale = ordinal == 2 || ordinal == 3 || ordinal == 5 ||
            ordinal == 6 || ordinal == 10 || ordinal == 13
        if (isSpecialLocale) {
            textView.text = text
            // getDimension returns pixels, so the size is set in COMPLEX_UNIT_PX to avoid scaling
            // it a second time.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.dialog_alert_action_text_size))
        } else {
            textView.text = text
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.dialog_alert_action_text_size_large))
        }
    }

    fun dismissAfterDelay() {
        // Example: with 120 elapsed, the dismiss task is posted 380 later. If startTime was never
        // set, elapsed is very large and the sheet closes immediately.
        val elapsed = Math.abs(System.currentTimeMillis() - startTime)
        if (elapsed < 500L) {
            mainHandler.postDelayed(DispatchTask(this, 2), 500 - elapsed)
        } else {
            dismiss()
        }
    }

    object Factory {
        fun create(
            activity: Activity,
            files: ArrayList<FileItem>?,
            mode: Int,
            listener: DialogActionListener?
        ): CleanupDialog {
            val dialog = CleanupDialog(activity)
            dialog.files = files
            dialog.mode = mode
            dialog.listener = listener
            // The fields are assigned before setUpContent so they are already in place when it
            // runs.
            dialog.setUpContent()
            return dialog
        }
    }

    companion object {
        const val DEFAULT_MODE = 0

        @JvmStatic
        fun setAnimationVisible(view: LottieAnimationView, visible: Boolean) {
            // Any Throwable from the view or the animation is caught and only printed, so a
            // failing animation never stops the state update.
            try {
                if (visible) {
                    view.visibility = View.VISIBLE
                    view.playAnimation()
                } else {
                    // Hiding only sets GONE; the animation is not stopped.
                    view.visibility = View.GONE
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }
}
