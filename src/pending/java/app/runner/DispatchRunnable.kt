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
import all.documentreader.filereader.office.viewer.wps.BaseViewer2Activity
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
import app.messaging.CommandReceiver
import app.messaging.Uploader.IntentTaskHolder
import app.permission.DialogB
import R.StorageSpaceBaseActivity

import com.inmobi.media.A0_2
import com.inmobi.media.B0_2
import com.inmobi.media.F_2
import com.inmobi.media.I_2
import com.inmobi.media.J4_2
import com.inmobi.media.M1_2
import com.inmobi.media.O4_2
import com.inmobi.media.T7

import lib.zj.editor.EditorView

import kotlin.math.min

/** Posted action that runs one of several tasks on [target], selected by [type]. */
class DispatchRunnable(@JvmField val target: Any, @JvmField val type: Int) : Runnable {

    constructor(receiver: CommandReceiver, intent: Intent) : this(intent, 8)

    override fun run() {
        when (type) {
            0 -> ((target as View).getContext().getSystemService(
                "input_method")
                    as InputMethodManager).showSoftInput(target, 0)
            1 -> (target as AppForeOrBackgroundHelper).apply {
                if (!backgrounded) backgrounded = true }
            2 -> (target as BaseViewer2Activity).javaClass
            3 -> (target as ViewRefresher).refresh()
            4 -> (target as LoadingDialog).apply {
                loadingLottieView?.let {
                    try {
                        it.c() } catch (e: Throwable) {
                        ErrorsAppHelper.logException(CoreAppHelper.decode("", ""), e) } }
                try {
                    dismissDialog(true, false)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            5 -> with(target as ActionDialog) {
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
                guideView?.visibility = View.VISIBLE
                val isMirrored = isMirrored
                val isRtl = TextUtils.getLayoutDirectionFromLocale(
                    if (Build.VERSION.SDK_INT >= 24) MultiDispatcher.currentLocale(context)
                    else context.resources.configuration.locale) == View.LAYOUT_DIRECTION_RTL
                val animResId = if (isMirrored) {
                    if (isRtl) 2130771980
                    else 2130771981
                } else {
                    if (isRtl) 2130771981
                    else 2130771980
                }
                val animation = AnimationUtils.loadAnimation(context, animResId).apply {
                    duration = 500
                    interpolator = DecelerateInterpolator()
                }
                guideView?.startAnimation(animation)
            }
            7 -> (target as ImageViewer2Activity).javaClass
            8 -> CommandReceiver.handleIntent(target as Intent)
            9 -> with(target as IntentTaskHolder) {
                Log.w("FirebaseMessaging",
                    "Service took too long to process intent: " + intent.action +
                        " finishing.")
                completionSource.trySetResult(null)
            }
            10 -> (target as EditTextDialog).apply {
                inputField?.let { et ->
                    try {
                        et.post(DelayedViewAction(1, et, activity))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            11 -> with(target as StorageSpaceBaseActivity) {
                AdState.instance.attach(this).adShown = true
            }
            12 -> with(target as FaqActivity) {
                AnimeIncreaseIcon = false
            }
            13 -> with(target as GuideBActivity) {
                vpGuideOnboarding?.setCurrentItem(currentPage, false)
                scrollOffset = 0.0f;
                val pageIndex = currentPage
                resetFirstPage()
                resetSecondPage()
                resetThirdPage()
                title1?.alpha = 0.0f
                title2?.alpha = 0.0f
                title3?.alpha = 0.0f
                img1?.alpha = 0.0f
                overlay1?.alpha = 0.0f
                star1?.alpha = 0.0f
                folder1?.alpha = 0.0f
                indicator1?.alpha = 1.0f
                indicator2?.alpha = 0.0f
                indicator3?.alpha = 0.0f
                when (pageIndex) {
                    0 -> {
                        anim1?.progress = 1.0f
                        title1?.alpha = 1.0f
                        img1?.alpha = 1.0f
                    }
                    1 -> {
                        img2?.alpha = 1.0f
                        img2?.scaleX = 1.0f
                        img2?.scaleY = 1.0f
                        anim2?.alpha = 1.0f
                        anim2?.progress = 1.0f
                        title2?.alpha = 1.0f
                        overlay1?.alpha = 1.0f
                        star1?.alpha = 1.0f
                        indicator2?.alpha = 1.0f
                    }
                    2 -> {
                        footer3?.alpha = 1.0f
                        title3?.alpha = 1.0f
                        folder1?.alpha = 1.0f
                        indicator3?.alpha = 1.0f
                        anim3?.apply {
                            alpha = 1.0f
                            progress = 1.0f
                        }
                    }
                    else -> {}
                }
            }
            14 -> with(target as UninstallFeedbackActivity) {
                nsv?.g(130)
                edReason?.requestFocus()
            }
            15 -> with(target as DialogB) {
                val isRtl = TextUtils.getLayoutDirectionFromLocale(
                    if (Build.VERSION.SDK_INT >= 24) MultiDispatcher.currentLocale(context)
                    else context.resources.configuration.locale) == View.LAYOUT_DIRECTION_RTL
                if (isRtl) {
                    lottie_view?.setAnimation(CoreAppHelper.decode(
                        "", ""))
                } else {
                    lottie_view?.setAnimation(CoreAppHelper.decode(
                        "", ""))
                }
                lottie_view?.repeatCount = -1
                lottie_view?.h()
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
                isShown = true
                pageScroller?.run {
                    enabled = true
                    start()
                }
            }
            17 -> (target as WPSScrollHandle).hide()
            18 -> with(target as EditorView) {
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
                TextEditorHelper.enterTextEdit(editor)
                editor.pageView.setEditMode(true)
            }
            21 -> with(target as InsertTextTask) {
                editor.listener?.onSelectionCleared()
            }
            22 -> with(target as FetchImageAnnotationsTask) {
                owner.javaClass
            }
            23 -> (target as WpsSearch2Helper).hidePanelNow()
            24 -> A0_2.a(target as B0_2)
            25 -> F_2.a(target as I_2)
            26 -> J4_2.a(target as J4_2)
            27 -> M1_2.g(target as M1_2)
            28 -> O4_2.a(target as O4_2)
            else -> T7.b(target as T7)
        }
    }
}
