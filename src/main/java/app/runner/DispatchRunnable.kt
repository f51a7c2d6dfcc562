/*
 * Runs one posted action on a target object, chosen by an integer type code fixed at construction,
 * so one Runnable class can serve many views, dialogs, activities and editor tasks. Each run casts
 * target to the class its type expects, so a target of the wrong class throws ClassCastException
 * when the runnable executes, not when it is created. The actions include showing the keyboard,
 * dismissing a loading dialog, matching label sizes, playing guide and permission animations,
 * resetting guide pages and moving an editor cursor. The runnable keeps no state between runs;
 * everything read or written lives on the target.
 */
package app.runner

import all.documentreader.filereader.office.viewer.ad.AdState
import all.documentreader.filereader.office.viewer.pages.FaqActivity
import all.documentreader.filereader.office.viewer.pages.GuideBActivity
import all.documentreader.filereader.office.viewer.pages.UninstallFeedbackActivity
import all.documentreader.filereader.office.viewer.wps.guide.PreviewEditGuideLayout
import all.documentreader.filereader.office.viewer.wps.image.ImageViewer2Activity
import all.documentreader.filereader.office.viewer.wps.wps.convert.BeldeRaActivity
import all.documentreader.filereader.office.viewer.wps.wps.scroll.WPSScrollHandle
import all.documentreader.filereader.office.viewer.wps.wps.search.WpsSearch2Helper

import android.content.Intent
import android.os.Build
import android.text.TextUtils
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.animation.AnimationUtils
import android.view.animation.DecelerateInterpolator
import android.view.inputmethod.InputMethodManager

import app.tasks2.ViewRefresher
import app.viewer.base.BaseViewer2Activity
import app.dialog.ActionDialog
import app.dialog.LoadingDialog
import app.ui2.BaseActivity
import app.pdf.actions.EditTextDialog
import app.errors.AppHelper as ErrorsAppHelper
import app.core2.AppHelper as CoreAppHelper
import app.callbacks2.MultiDispatcher
import app.editor.task.TextEditorHelper
import app.editor.task.FetchBlocksTask
import app.editor.task.FetchImageAnnotationsTask
import app.editor.task.DeleteSelectedTextTask
import app.editor.task.InsertTextTask
import app.util4.CommonUtils
import app.actions.DelayedViewAction
import unnamed.AppForeOrBackgroundHelper
import permission.PermissionAnimDialog
import R.StorageSpaceBaseActivity

import lib.zj.editor.EditorView

import kotlin.math.min

/** Posted action that runs one of several tasks on [target], selected by [type]. */
class DispatchRunnable(@JvmField val target: Any, @JvmField val type: Int) : Runnable {

    /**
     * Dispatches on type at every call, so running the same instance again repeats its action.
     * Types 8 and 9, and any value not listed, fall to the empty else branch and do nothing.
     */
    override fun run() {
        when (type) {
            // Gets the input method service through the view's own context and asks it to show the
            // keyboard for that same view, with no flags.
            0 -> ((target as View).getContext().getSystemService(
                "input_method")
                    as InputMethodManager).showSoftInput(target, 0)
            // Only changes backgrounded from false to true, so a helper that is already marked is
            // left as it is.
            1 -> (target as AppForeOrBackgroundHelper).apply {
                if (!backgrounded) backgrounded = true }
            2 -> (target as BaseViewer2Activity).javaClass
            3 -> (target as ViewRefresher).refresh()
            4 -> (target as LoadingDialog).apply {
                animationView?.let {
                    // Stopping the animation has its own try, so a failure there is logged and the
                    // dismiss below still runs.
                    try {
                        it.cancelAnimation() } catch (e: Throwable) {
                        ErrorsAppHelper.logException(CoreAppHelper.decode("", ""), e) } }
                try {
                    // dismissAllowingStateLoss lets the dialog close even after the host has saved
                    // its state. Any exception is printed and swallowed.
                    dismissAllowingStateLoss()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            5 -> with(target as ActionDialog) {
                // Fallback size in pixels from a dimension resource. It stands in for any label
                // that is null.
                val m2 = activity22.resources.getDimensionPixelSize(
                    2131100608)
                val s1 = titleText?.textSize ?: m2.toFloat()
                val s2 = buttonLabel?.textSize ?: m2.toFloat();
                (min(s1, s2)).let {
                    primaryLabel?.setTextSize(TypedValue.COMPLEX_UNIT_PX, it)
                    secondaryLabel?.setTextSize(TypedValue.COMPLEX_UNIT_PX, it)
                }
            }
            6 -> with(target as PreviewEditGuideLayout) {
                // The guide view is made visible before its animation starts below.
                guideView?.visibility = View.VISIBLE
                val isMirrored = isMirrored
                // RTL comes from the current locale. On API 24 and above it is read through the
                // locale helper; below that, from the configuration's single locale field.
                val isRtl = TextUtils.getLayoutDirectionFromLocale(
                    if (Build.VERSION.SDK_INT >= 24) MultiDispatcher.currentLocale(context)
                    else context.resources.configuration.locale) == View.LAYOUT_DIRECTION_RTL
                // The mirrored flag swaps the two animation ids. So mirrored RTL plays the same
                // animation as unmirrored LTR, and mirrored LTR the same as unmirrored RTL.
                val animResId = if (isMirrored) {
                    if (isRtl) 2130771980
                    else 2130771981
                } else {
                    if (isRtl) 2130771981
                    else 2130771980
                }
                // The 500 ms duration and the decelerating curve are set on the loaded animation
                // before it starts, in place of whatever the resource defines.
                val animation = AnimationUtils.loadAnimation(context, animResId).apply {
                    duration = 500
                    interpolator = DecelerateInterpolator()
                }
                guideView?.startAnimation(animation)
            }
            7 -> (target as ImageViewer2Activity).javaClass
            10 -> (target as EditTextDialog).apply {
                // Nothing happens while the input field is null. Otherwise the follow-up action is
                // queued on the field's message queue, so it runs after this runnable returns.
                inputField?.let { et ->
                    try {
                        et.post(DelayedViewAction(1, et, activity32))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            11 -> with(target as StorageSpaceBaseActivity) {
                // Sets the flag on the ad state instance for this activity; nothing in this
                // runnable clears it again.
                AdState.getInstance(this).suppressNextAd = true
            }
            12 -> with(target as FaqActivity) {
                scrollBlocked = false
            }
            13 -> with(target as GuideBActivity) {
                // A null pager counts as page 0. Setting the current item to itself without smooth
                // scroll keeps the pager on its page while the views below are reset.
                val pageIndex = pager?.currentItem ?: 0
                pager?.setCurrentItem(pageIndex, false)
                // All three pages are reset and every title, image and indicator is hidden before
                // the current page's views are shown, so nothing from another page stays visible.
                // Indicator A stays visible on every page.
                lastOffset = 0.0f
                resetFirstPage()
                resetSecondPage()
                resetThirdPage()
                titleOne?.alpha = 0.0f
                titleTwo?.alpha = 0.0f
                titleThree?.alpha = 0.0f
                firstImage?.alpha = 0.0f
                firstOverlay?.alpha = 0.0f
                firstBadge?.alpha = 0.0f
                firstIcon?.alpha = 0.0f
                indicatorA?.alpha = 1.0f
                indicatorB?.alpha = 0.0f
                indicatorC?.alpha = 0.0f
                // Example: pageIndex 1 shows the second image at full scale, its animation at its
                // end, title two, the first overlay and badge, and indicator B alongside A.
                // Indexes outside 0 to 2 leave everything hidden except indicator A.
                when (pageIndex) {
                    0 -> {
                        // Progress 1 moves the page animation straight to its end state instead of
                        // playing it.
                        firstAnimation?.progress = 1.0f
                        titleOne?.alpha = 1.0f
                        firstImage?.alpha = 1.0f
                    }
                    1 -> {
                        secondImage?.alpha = 1.0f
                        secondImage?.scaleX = 1.0f
                        secondImage?.scaleY = 1.0f
                        secondAnimation?.alpha = 1.0f
                        secondAnimation?.progress = 1.0f
                        titleTwo?.alpha = 1.0f
                        firstOverlay?.alpha = 1.0f
                        firstBadge?.alpha = 1.0f
                        indicatorB?.alpha = 1.0f
                    }
                    2 -> {
                        thirdFooter?.alpha = 1.0f
                        titleThree?.alpha = 1.0f
                        firstIcon?.alpha = 1.0f
                        indicatorC?.alpha = 1.0f
                        thirdAnimation?.apply {
                            alpha = 1.0f
                            progress = 1.0f
                        }
                    }
                    else -> {}
                }
            }
            14 -> with(target as UninstallFeedbackActivity) {
                scrollView?.fullScroll(View.FOCUS_DOWN)
                editText?.requestFocus()
            }
            15 -> with(target as PermissionAnimDialog) {
                val isRtl = TextUtils.getLayoutDirectionFromLocale(
                    if (Build.VERSION.SDK_INT >= 24) MultiDispatcher.currentLocale(context)
                    else context.resources.configuration.locale) == View.LAYOUT_DIRECTION_RTL
                if (isRtl) {
                    animationView?.setAnimation(CoreAppHelper.decodeString(
                        "", ""))
                } else {
                    animationView?.setAnimation(CoreAppHelper.decodeString(
                        "", ""))
                }
                // The repeat count is set before playAnimation, so it applies to this play.
                animationView?.repeatCount = -1
                animationView?.playAnimation()
                // The event is logged only when the host activity is a BaseActivity that is
                // currently resumed. Any other host only gets the animation.
                when (activity) {
                    is BaseActivity -> {
                        (activity as BaseActivity).isResumed.let {
                            if (it) {
                                CommonUtils.logEvent(
                                    "permission11",
                                    CoreAppHelper.decode("",
                                        ""))
                            }
                        }
                    } }
            }
            16 -> with(target as BeldeRaActivity) {
                // Marks the screen as shown. If a page scroller exists, its finished flag is set
                // before update is called.
                isShown = true
                pageScroller?.run {
                    finished = true
                    update()
                }
            }
            17 -> (target as WPSScrollHandle).hide()
            18 -> with(target as EditorView) {
                // Moves the cursor to the end of the text. Example: with length 5 and selectionEnd
                // 2 it calls setSelection(5). Null or empty text, a negative selectionEnd, or a
                // cursor already at 5 change nothing.
                val selectionEnd = getSelectionEnd()
                val text = getText();
                text.let{
                    if (text != null && text.length > 0) {
                        if (selectionEnd >= 0) {
                            if (selectionEnd != text.length) {
                                setSelection(text.length)
                            }
                        }
                    }
                }
            }
            19 -> with(target as FetchBlocksTask) {
                owner.javaClass
            }
            20 -> with(target as DeleteSelectedTextTask) {
                // Works on the task's editor: text editing is entered first, then the page view's
                // popup is refreshed with true.
                TextEditorHelper.enterTextEdit(editor)
                editor.pageView.updateEditorPop(true)
            }
            21 -> with(target as InsertTextTask) {
                // If the editor has no listener, no one is told that the cursor moved.
                editor.listener?.onCursorMoved()
            }
            22 -> with(target as FetchImageAnnotationsTask) {
                owner.javaClass
            }
            23 -> (target as WpsSearch2Helper).hidePanelNow()
            else -> {}
        }
    }
}
