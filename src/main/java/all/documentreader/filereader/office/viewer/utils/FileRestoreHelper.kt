/*
 * Drives an overlay that reports a file restore: a state panel with one text line for the running
 * and failed cases, and a success panel with a file icon, a summary, a 3-second countdown ring and
 * close and show buttons. bindViews looks up every view from the host activity and must run first;
 * until then each field is null and every other method does nothing through its safe calls. A
 * restore is shown as running, then as failed or succeeded, and the success panel hides itself
 * when the countdown ends unless one of its buttons was tapped first.
 */
package all.documentreader.filereader.office.viewer.utils

import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.pages.FileListActivity
import all.documentreader.filereader.office.viewer.process.ProcessFileUtil
import all.documentreader.filereader.office.viewer.view.CountDownProgressView
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import anim.AnimatorEndListener
import anim.ProgressUpdateListener
import base.BaseActivity
import util.CoroutineUtil.setText
import app.core2.AppHelper.Companion.decodeString as text
import extension.click
import utils.ViewClickUtils.trackEvent as track
import model.FileItem

/**
 * Holds only view references from the given activity, so it is tied to that activity's current
 * layout.
 */
class FileRestoreHelper(private val activity: BaseActivity) {

    /**
     * Outer container of both panels; it is clickable while a failure or success is shown, and not
     * while restoring or hidden.
     */
    private var recoverStateContainer: View? = null
    private var recoverSuccessLayout: View? = null
    private var contentText: AppCompatTextView? = null
    private var iconView: AppCompatImageView? = null
    private var closeIcon: AppCompatImageView? = null
    private var countDownView: CountDownProgressView? = null
    private var showButton: AppCompatTextView? = null

    /**
     * The visibility of loadingView doubles as a marker: GONE goes with the running text, VISIBLE
     * with the failure text.
     */
    private var recoverStateLayout: View? = null
    private var loadingView: View? = null
    private var stateText: AppCompatTextView? = null

    /**
     * Every id must exist in the activity's current layout; a missing id leaves that field null
     * and its later updates skipped.
     */
    fun bindViews() {
        recoverStateContainer = activity.findViewById(R.id.recoverStateContainer)

        recoverSuccessLayout = activity.findViewById(R.id.recover_success_layout)
        contentText = activity.findViewById(R.id.tv_recover_content)
        iconView = activity.findViewById(R.id.iconIv)
        closeIcon = activity.findViewById(R.id.iv_recover_close)
        countDownView = activity.findViewById(R.id.count_down_progress_view)
        showButton = activity.findViewById(R.id.tv_show)

        recoverStateLayout = activity.findViewById(R.id.recover_state_layout)
        loadingView = activity.findViewById(R.id.loadingView)
        stateText = activity.findViewById(R.id.tv_recover_state)
    }

    /**
     * After 1500 ms the state panel gives way to the success panel on its own, whether or not
     * showRecoverSuccess has filled that panel yet.
     */
    fun showRecovering() {
        recoverStateContainer?.visibility = View.VISIBLE
        recoverStateContainer?.isClickable = false
        recoverSuccessLayout?.visibility = View.GONE
        recoverStateLayout?.visibility = View.VISIBLE
        loadingView?.visibility = View.GONE
        stateText?.text = activity.getString(2131886559)
        recoverStateLayout?.postDelayed({
            // Only while the restore still shows as running: a failure or result shown since stays.
            if (recoverStateLayout?.visibility == View.VISIBLE && loadingView?.visibility == View.GONE) {
                recoverStateLayout?.visibility = View.GONE
                recoverSuccessLayout?.visibility = View.VISIBLE
            }
        }, 1500)
        
    }

    /**
     * Leaves the success panel's visibility as it was; only the container and the state panel are
     * hidden.
     */
    fun hideRecoverStateLayout() {
        recoverStateContainer?.visibility = View.GONE
        recoverStateContainer?.isClickable = false
        recoverStateLayout?.visibility = View.GONE
    }

    /**
     * Runs the same steps as hideRecoverStateLayout.
     */
    fun hideRecoverFailed() {
        recoverStateContainer?.visibility = View.GONE
        recoverStateContainer?.isClickable = false
        recoverStateLayout?.visibility = View.GONE
    }

    /**
     * Setting loadingView to VISIBLE here is what stops the delayed switch that showRecovering
     * posted.
     */
    fun showRecoverFailed() {
        recoverStateContainer?.visibility = View.VISIBLE
        recoverStateContainer?.isClickable = true
        recoverSuccessLayout?.visibility = View.GONE
        recoverStateLayout?.visibility = View.VISIBLE
        loadingView?.visibility = View.VISIBLE
        stateText?.text = activity.getString(2131886563)
    }

    /**
     * Called when the countdown ends and by both buttons; hiding the container hides the whole
     * overlay.
     */
    fun hideSuccessLayout() {
        recoverStateContainer?.visibility = View.GONE
        recoverStateContainer?.isClickable = false
        recoverSuccessLayout?.visibility = View.GONE
    }

    /**
     * Each call rebuilds the icon, the text, the countdown and both click actions from list;
     * fromDir only changes the tracked event for a single file.
     */
    @SuppressLint("")
    fun showRecoverSuccess(list: List<FileItem>, fromDir: Boolean) {
        recoverStateContainer?.visibility = View.VISIBLE
        recoverStateContainer?.isClickable = true
        recoverStateLayout?.visibility = View.GONE
        recoverSuccessLayout?.visibility = View.VISIBLE
        // Local to this call and captured by the countdown end and both click lambdas, so a tap
        // before the countdown ends makes that end do nothing more.
        var cancelCountdownResult = false
        
        if (list.size == 1) {
            val data = list[0]
            iconView?.visibility = View.VISIBLE
            // A PDF with pwdState 1 gets the lock icon ahead of the type mapping; any type outside
            // -1 to 7 falls back to ic_all.
            val iconRes = if (data.type == 1 && data.pwdState == 1) {
                R.drawable.ic_pdf_lock
            } else {
                when (data.type) {
                    -1 -> R.drawable.ic_notsupport
                    1 -> R.drawable.ic_pdf
                    2 -> R.drawable.ic_word
                    3 -> R.drawable.ic_excel
                    4 -> R.drawable.ic_ppt
                    5 -> R.drawable.ic_txt
                    6 -> R.drawable.ic_img
                    7 -> R.drawable.ic_rtf
                    else -> R.drawable.ic_all
                }
            }
            
            iconView?.setImageResource(iconRes)
        } else {
            iconView?.visibility = View.GONE
        }


        val tempName = if (list.size == 1) {
            var name = list[0].name
            // Names longer than 200 characters keep their first 200 and get a decoded suffix
            // appended.
            if (name.length > 200) {
                name = name.substring(0, 200) + text("", "")
            }
            activity.getString(2131886560, name)
        } else {
            // Two or more files, or an empty list, show the count instead of a name; an empty list
            // also hides the icon and shows a count of 0.
            activity.getString(2131886561, list.size.toString())
        }
        contentText?.let { setText(it, tempName) }

        // 倒计时
        
        val cd = countDownView
        if (cd != null) {
            val onCountdownEnd: () -> Unit = {
                //取消的情况下不自动关闭
                if (cancelCountdownResult.not()) {
                    hideSuccessLayout()
                }
            }

            // Animates from 360 down to 0 linearly over 3000 ms, passing each value to the
            // countdown view through ProgressUpdateListener; at the end, onCountdownEnd runs.
            val animator = ValueAnimator.ofFloat(360f, 0f)
            animator.interpolator = LinearInterpolator()
            animator.duration = 3000
            animator.addUpdateListener(ProgressUpdateListener(cd, 0))
            animator.addListener(AnimatorEndListener(onCountdownEnd))

            animator.start()
        }

        // Closing sets the flag first, so the countdown's end leaves the already hidden overlay
        // alone.
        closeIcon?.click {
            cancelCountdownResult = true
            hideSuccessLayout()
        }

        // The label depends only on whether exactly one file was restored.
        val showText = if (list.size == 1) {
            activity.getString(2131886114)
        } else {
            activity.getString(2131886802)
        }
        showButton?.text = showText
        showButton?.click {
            cancelCountdownResult = true
            hideSuccessLayout()
            // One file is opened directly through ProcessFileUtil; otherwise the file list screen
            // is started, each path after tracking its own event.
            if (list.size == 1) {
                track(text("", "") + if (fromDir) text("", "") else text("", ""))
                val d = list[0]
                ProcessFileUtil.openFileModelFileWithPwd(activity, d, 15)
            } else {
                track(text("", ""))
                FileListActivity.start(activity, 0, 1, 3)
            }
        }
    }
}
