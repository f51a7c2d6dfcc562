/*
 * Drives a full-screen overlay in the host activity that has two alternate children: a progress
 * area with a retry view and a status line, and a result card for finished files. bindViews looks
 * up every view once and must run first; until then each view field is null and every other method
 * silently does nothing through its safe calls. showCountdown, showRetry and showFiles each make
 * the overlay visible in one mode, while hideLoading and hideDialog each hide the overlay together
 * with the child one of those modes used. showFiles also wires the card's countdown, close and
 * action views, and each of them ends by hiding the dialog.
 */
package app.util3

import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.pages.FileListActivity
import all.documentreader.filereader.office.viewer.view.CountDownProgressView
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.base.EdgeToEdgeActivity
import app.util4.CommonUtils
import core.AppHelper
import model.FileItem
import app.documents.process.ProcessFileUtil
import app.tasks4.setThrottledClickListener
import views.TextHelper

class ConversionPanel(val activity:EdgeToEdgeActivity) {
    /**
     * Full length in milliseconds of the result card's countdown animation; showCountdown waits
     * half of it, 1500 ms, before hiding its done state.
     */
    private val countdownDuration = 3000L

    var rootView: View? = null
    var contentView: View? = null

    var titleView: AppCompatTextView? = null
    var closeButton: AppCompatImageView? = null
    var countdownView: CountDownProgressView? = null
    var iconView: AppCompatImageView? = null
    var actionLabel: AppCompatTextView? = null

    var progressView: View? = null
    var retryView: View? = null
    var statusText: AppCompatTextView? = null
    var statusIcon: AppCompatImageView? = null

    /**
     * Closes the progress mode; the result card's visibility is left as it was.
     */
    fun hideLoading() {
        rootView?.visibility = View.GONE
        rootView?.isClickable = false
        progressView?.visibility = View.GONE
    }


    /**
     * Closes the result card mode; the progress area's visibility is left as it was.
     */
    fun hideDialog() {
        rootView?.visibility = View.GONE
        rootView?.isClickable = false
        contentView?.visibility = View.GONE
    }

     /**
      * Must be called after the activity's layout is set, since findViewById returns null for any
      * id the current layout lacks.
      */
     fun bindViews() {
        rootView = activity.findViewById(R.id.root_view)
        contentView = activity.findViewById(R.id.content_view)
        titleView = activity.findViewById(R.id.title_text)
        iconView = activity.findViewById(R.id.icon_ext)
        closeButton = activity.findViewById(R.id.close_btn)
        countdownView = activity.findViewById(R.id.count)
        actionLabel = activity.findViewById(R.id.action_text)

        progressView = activity.findViewById(R.id.rl_loading)
        retryView = activity.findViewById(R.id.fl_reload)
        statusText = activity.findViewById(R.id.tv_status)
        statusIcon = activity.findViewById(R.id.ic_status)
    }
    /**
     * Shows the finished state in the progress area: status icon on, retry view hidden, the done
     * text, then the overlay hides itself 1500 ms later.
     */
    fun showCountdown() {
        rootView?.visibility = View.VISIBLE
        // Left non-clickable, unlike showRetry and showFiles, so the overlay does not take taps
        // during this brief state.
        rootView?.isClickable = false
        contentView?.visibility = View.GONE
        progressView?.visibility = View.VISIBLE
        retryView?.visibility = View.GONE
        statusIcon?.visibility = View.VISIBLE
        statusText?.text = activity.getString(R.string.done)
        // The delayed hide is posted on progressView, so it is never scheduled if that view is
        // null.
        progressView?.postDelayed({
            hideLoading()
        }, countdownDuration / 2)
    }

    /** The debug page's test: the panel shows its working state (the done state follows). */
    fun trigger() = showRetry()

    fun showRetry() {
        rootView?.visibility = View.VISIBLE
        // A clickable root keeps taps from reaching the views beneath the overlay while the retry
        // view is shown.
        rootView?.isClickable = true
        contentView?.visibility = View.GONE
        progressView?.visibility = View.VISIBLE
        retryView?.visibility = View.VISIBLE
        statusIcon?.visibility = View.GONE
        statusText?.text = activity.getString(R.string.loader_inner_bk)
    }

    @SuppressLint("")
    fun showFiles(fileModels: List<FileItem>, showDetails: Boolean) {
        rootView?.visibility = View.VISIBLE
        rootView?.isClickable = true
        progressView?.visibility = View.GONE
        contentView?.visibility = View.VISIBLE
        // Only exactly one file gets its own icon and name; zero or several files take the other
        // branch, so an empty list shows no icon and a count of 0 in the title.
        if (fileModels.size == 1) {
            val model = fileModels[0]
            iconView?.visibility = View.VISIBLE
            iconView?.setImageResource(
                when {
                    // Type 1 with pwdState 1 is checked before the plain type switch so it gets
                    // its own icon; types 1 to 7 each have an icon and any other type uses the
                    // last one.
                    model.type == 1 && model.pwdState == 1 -> R.drawable.voc6
                    else -> when (model.type) {
                        1 -> R.drawable.wrn6
                        2 -> R.drawable.ust6
                        3 -> R.drawable.jqw6
                        4 -> R.drawable.xoa6
                        5 -> R.drawable.red6
                        6 -> R.drawable.hhe6
                        7 -> R.drawable.zfp6
                        else -> R.drawable.vms6
                    }
                }
            )
        } else {
            iconView?.visibility = View.GONE
        }

        val title = if (fileModels.size == 1) {
            var name = fileModels[0].name
            // Very long names are cut to keep the title readable.
            if (name.length > 200) {
                name = name.substring(0, 200) + AppHelper.decodeString("", "")
            }
            activity.getString(R.string.convert_file_x, name)
        } else activity.getString(
            R.string.create_completed_x, fileModels.size.toString()
        )
        titleView?.let { TextHelper.setTitle(it, title) }
        // Shared by the three closures below: either button sets it, so the countdown's done
        // callback does not hide the dialog again after the user has already acted.
        var done = false
        countdownView?.run {
            infinite(
                animator = ValueAnimator.ofFloat(0f + 360f, 0f).apply {
                    interpolator = LinearInterpolator()
                    duration = countdownDuration
                }, doneCallback = {
                    if (!done) {
                        hideDialog()
                    }
                })
        }
        // 600 ms is the interval passed to the throttled listener; the action label uses the same
        // value.
        closeButton?.setThrottledClickListener(600L) {
            done = true
            hideDialog()
        }
        val actionText = if (fileModels.size == 1) activity.getString(R.string.open) else activity.getString(R.string.go_file)
        actionLabel?.text = actionText

        // Hides the card before moving on: a single file is logged and then opened as PDF, while
        // several files lead to the file list screen instead.
        actionLabel?.setThrottledClickListener(600L) {
            done = true
            hideDialog()
            activity.run {
                if (fileModels.size == 1) {
                    AppHelper.decodeString("", "").run {
                        // The logged text gets one of two suffixes depending on showDetails.
                        CommonUtils.logBin(
                            this + (if (showDetails) AppHelper.decodeString("", "") else AppHelper.decodeString("", ""))
                        )

                    }
                    ProcessFileUtil.openFileAsPdf(this, fileModels[0], 15)
                } else {
                    CommonUtils.logBin(AppHelper.decodeString("", ""))
                    FileListActivity.LAUNCHER.start(this, 0, 1, 3, false)
                }
            }
        }

    }
}
