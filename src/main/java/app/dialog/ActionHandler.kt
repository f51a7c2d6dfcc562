/*
 * Turns one callback type into many different click, toggle and result handlers, chosen by the
 * integer kind given at construction. On each invoke, the branch for that kind casts target and
 * arg to the types it expects, then acts on them: it dismisses dialogs, logs events, moves pages,
 * launches activities or starts coroutines through AppHelper.startCoroutine. Nothing is shared
 * between instances; each one holds only its target and kind. The caller must pair the kind with a
 * matching target and arg, or the casts throw ClassCastException.
 */
package app.dialog

import R.TemplatePreloadCoroutine
import all.documentreader.filereader.office.viewer.ad.AdState
import all.documentreader.filereader.office.viewer.ad.BottomBannerAd
import all.documentreader.filereader.office.viewer.convert.ImageSingleChooseActivity
import all.documentreader.filereader.office.viewer.pages.AbstractPaywallActivity
import all.documentreader.filereader.office.viewer.pages.AddedFileListActivity
import all.documentreader.filereader.office.viewer.pages.DirectoriesActivity
import all.documentreader.filereader.office.viewer.pages.OnboardingActivity
import all.documentreader.filereader.office.viewer.pages.TemplateFeedbackActivity
import all.documentreader.filereader.office.viewer.pages.TemplateListActivity
import all.documentreader.filereader.office.viewer.scan.SelectPhotosActivity
import all.documentreader.filereader.office.viewer.scan.TakePhotoActivity
import all.documentreader.filereader.office.viewer.utils.debug.IapAnimActivity
import all.documentreader.filereader.office.viewer.view.TemplateEditorGuideLayout
import all.documentreader.filereader.office.viewer.wps.wps.WPSViewer2Activity
import android.content.Intent
import android.lib.templatelib.editor.TemplateEditorView
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.FileProvider
import adapter.FileListAdapter3
import app.util4.CommonUtils
import app.storage2.firstPathSegment
import app.filelist.actions.SettingFragment
import app.helper.AppHelper
import app.hint.HintViewHolder
import app.billing.FeatureGate
import app.billing.launch
import app.iap.IapAnimJob
import app.log.Logger2
import app.preview.PhotoAdapter
import app.pages.decor.AbstractListPopup
import app.dialog3.RateDialog
import app.ui.AppHelper as EventReporter
import app.filedata.NotificationTracker
import app.filedata.PrefStore as Preferences
import app.common.PrefsHelper
import app.system.FeedbackCallback
import app.util3.StatusBarUtils
import app.documents.process.ImportState
import app.documents.process.shareMultipleFiles
import app.text.StringBuilderHelper
import app.widget.IndexedCallback
import java.io.File
import java.util.ArrayList

/**
 * target is the object the chosen branch acts on, and kind picks the branch; both are fixed for
 * the life of the instance.
 */
class ActionHandler(
    val target: Any?,
    val kind: Int
) : Function1<Any?, Unit> {

    /**
     * A mismatched kind, target or arg throws ClassCastException at the first cast in the branch,
     * before any side effect of that branch.
     */
    override fun invoke(arg: Any?): Unit {
        when (kind) {
            // AnimatedDialog.bindContent uses this kind with a 600 ms debounced click, so the
            // close view dismisses the dialog.
            0 -> {
                val view = arg as View
                val dialog = target as AnimatedDialog
                dialog.dismiss()
            }
            1 -> {
                val view = arg as LinearLayout
                AddedFileListActivity.LAUNCHER
                val activity = target as AddedFileListActivity
                val listType = activity.listType
                val detail = NotificationTracker.getDetail(23)
                // The event is logged only when the tracker detail for 23 is non-empty, and the
                // detail is appended to the event name.
                if (detail.length > 0) {
                    val eventName = "${app.core2.AppHelper.decodeString("", "")}$detail"
                    CommonUtils.logEvent("choose", eventName)
                }
                val adapter = activity.adapter
                if (adapter != null) {
                    val selectedFiles = adapter.getSelectedFiles()
                    // Sharing starts only when at least one file is selected, and it runs
                    // shareMultipleFiles inside a coroutine started on the activity; a null
                    // adapter or an empty selection does nothing.
                    if (selectedFiles.size > 0) {
                        val title = activity.getString(2131755123, activity.getString(2131755083), app.core2.AppHelper.decodeString("", ""))
                        AppHelper.startCoroutine(activity, null, { shareMultipleFiles(activity, selectedFiles, title) }, 3)
                    }
                }
            }
            2 -> {
                val view = arg as AppCompatTextView
                OnboardingActivity.LAUNCHER
                val activity = target as OnboardingActivity
                val currentPage = activity.currentPage
                // Page 2 is where the flow ends: from page 0 the pager moves to 1, from 1 to 2,
                // and a tap on page 2 opens the main screen and finishes onboarding instead of
                // advancing.
                if (currentPage == 2) {
                    CommonUtils.logNewFlow(app.core2.AppHelper.decodeString("", ""))
                    activity.openMainAndFinish()
                } else {
                    val pager = activity.pager
                    if (pager != null) {
                        pager.setCurrentItem(currentPage + 1)
                    }
                }
            }
            3 -> {
                val activity = target as DirectoriesActivity
                val isSlidUp = arg as Boolean
                DirectoriesActivity.Companion
                // Only a true value tears down the bottom banner and empties its container; false
                // leaves the ad untouched.
                if (isSlidUp) {
                    BottomBannerAd.instance?.destroy(activity)
                    val bannerContainer = activity.adContainer
                    bannerContainer?.removeAllViews()
                    Logger2.log("${app.core2.AppHelper.decodeString("", "")}DirectoriesActivity")
                }
            }
            4 -> {
                val view = arg as AppCompatTextView
                AbstractPaywallActivity.EXTRA_FILE_PATH
                CommonUtils.logSetting(app.core2.AppHelper.decodeString("", ""))
                AppHelper.openPolicyActivity(target as AbstractPaywallActivity, app.core2.AppHelper.decodeString("", ""), app.core2.AppHelper.decodeString("", ""))
            }
            5 -> {
                val activity = target as TemplateFeedbackActivity
                val view = arg as AppCompatTextView
                TemplateFeedbackActivity.Companion
                // When the item adapter is null, selectedOptions is null, so both the per-option
                // logging and the option text in the body are skipped.
                val selectedOptions = activity.itemAdapter?.selectedOptions
                val hasScreenshot = activity.imagePaths.isNotEmpty()
                if (selectedOptions != null) {
                    for (option in selectedOptions) {
                        // Each selected option is logged once, tagged with its value and whether
                        // any screenshot path exists, for example value 3 with one image gives a
                        // suffix of 3_true.
                        CommonUtils.logTemplate("${app.core2.AppHelper.decodeString("", "")}${option.value}_$hasScreenshot")
                    }
                }
                val preferences = Preferences.getInstance(activity)
                // Both preference flags are written before the email is launched, so they are set
                // even if the mail app never returns.
                preferences.cachedRunning = true
                PrefsHelper.putBoolean(PrefsHelper.holder.getInstance(preferences.appContext), Preferences.prefKey48, true)
                val inputText = activity.commentInput?.getText()?.toString()
                // The body starts with the typed comment followed by a blank line, or is empty
                // when there is no input, and each option title is then appended after a decoded
                // prefix string.
                var feedbackBody = if (inputText != null) "$inputText\n\n" else ""
                selectedOptions?.forEach { option ->
                    feedbackBody = StringBuilderHelper.from(feedbackBody).append(app.core2.AppHelper.decodeString("", "")).append(option.title).toString()
                }
                // Each image path becomes a content URI through FileProvider, using the authority
                // supplied by the activity.
                val uris = activity.imagePaths.mapTo(ArrayList()) { path ->
                    FileProvider.getUriForFile(activity, activity.getFileProviderAuthority(), File(path))
                }
                // These flags are set just before the email intent leaves the app.
                ImportState.openedExternalApp = true
                AdState.instance?.suppressNextAd = true
                AppHelper.sendFeedbackEmail(activity, app.core2.AppHelper.decodeString("", ""), app.core2.AppHelper.decodeString("", ""), feedbackBody, "", uris, FeedbackCallback)
                // -1 is Activity.RESULT_OK, so the caller sees a successful result.
                activity.setResult(-1)
                // feedbackSent is recorded only in mode 1; other modes finish without it.
                if (activity.mode == 1) {
                    ImportState.feedbackSent = true
                }
                activity.exitWithTransition = false
                activity.finish()
            }
            6 -> {
                val view = arg as AppCompatTextView
                TemplateListActivity.Companion
                val activity = target as TemplateListActivity
                activity.loadDataFromJson()
                // The template JSON is loaded on the calling thread first, then
                // TemplatePreloadCoroutine runs on the IO dispatcher.
                AppHelper.startCoroutine(activity, kotlinx.coroutines.Dispatchers.IO, TemplatePreloadCoroutine(activity, null), 2)
            }
            7 -> {
                val showNav = arg as Boolean
                WPSViewer2Activity.Companion
                val activity = target as WPSViewer2Activity
                // false always hides the navigation bar, while true shows it only on API levels
                // 28, 29 and 30; on other levels a true value changes nothing.
                if (!showNav) {
                    StatusBarUtils.hideNavigationBar(activity)
                } else if (Build.VERSION.SDK_INT == 30 || Build.VERSION.SDK_INT == 29 || Build.VERSION.SDK_INT == 28) {
                    StatusBarUtils.showNavigationBar(activity)
                }
            }
            8 -> {
                val dy = arg as Float
                // The float argument is not used; every call just triggers the editor's vibration.
                TemplateEditorView.vibrate2(target as TemplateEditorView)
            }
            9 -> {
                val view = arg as View
                val listener = target as FileListAdapter3
                // When no menu listener is set, the click does nothing.
                listener.menuListener?.invoke()
            }
            10 -> {
                val view = arg as View
                TakePhotoActivity.Companion
                val label = app.core2.AppHelper.decodeString("", "")
                val hadS = EventReporter.service
                EventReporter.reportItem("", label)
                SelectPhotosActivity.Companion
                val activity = target as TakePhotoActivity
                val currentN = activity.sourceType
                val currentExcel = activity.pageIndex
                // The photo picker receives the current sourceType and pageIndex as two extras
                // under decoded keys.
                val intent = Intent(activity, SelectPhotosActivity::class.java).apply {
                    putExtra(app.core2.AppHelper.decodeString("", ""), currentN)
                    putExtra(app.core2.AppHelper.decodeString("", ""), currentExcel)
                }
                activity.startActivity(intent)
                // The pending delayedShowTask is removed after the picker has been started, so it
                // does not run once the user has moved on.
                activity.uiHandler.removeCallbacks(activity.delayedShowTask)
            }
            11 -> {
                val pairResult = arg as Pair<*, *>?
                ImageSingleChooseActivity.Companion
                // A null pair or an empty or null path leaves the confirm text unchanged.
                if (pairResult != null) {
                    val filePath = pairResult.first as String?
                    if (!TextUtils.isEmpty(filePath)) {
                        val filename = filePath!!.firstPathSegment()
                        val activity = target as ImageSingleChooseActivity
                        // When the pair's second value is true, a fixed string resource is shown;
                        // otherwise the label is the path's first segment.
                        activity.confirmText?.text = if (pairResult.second as Boolean) activity.getString(2131755078) else filename
                        activity.confirmText?.requestLayout()
                    }
                }
            }
            12 -> {
                val view = arg as View
                val adapter = target as PhotoAdapter
                val listener = adapter.listener
                listener.onAddClick()
            }
            13 -> {
                val view = arg as TextView
                val dialog = target as RateDialog
                val helper = dialog.helper
                // cancel() is used rather than dismiss(), so the dialog's cancel listener runs
                // before it is dismissed.
                dialog.cancel()
            }
            14 -> {
                val view = arg as View
                val exitAnim = (target as IapAnimActivity).exitAnim
                // The callback is attached before the exit animation job is started, so the job
                // can report through it.
                exitAnim.callback = IndexedCallback(11)
                AppHelper.startCoroutine(exitAnim.scope, null, IapAnimJob(exitAnim, null), 3)
            }
            15 -> {
                val view = arg as View
                val viewHolder = target as HintViewHolder
                // Setting closed and hiding the view with GONE (8) keeps the hint from being
                // treated as open again.
                viewHolder.closed = true
                viewHolder.hintView?.setVisibility(8)
            }
            16 -> {
                val view = arg as View
                CommonUtils.logSetting(app.core2.AppHelper.decodeString("", ""))
                val activity = (target as SettingFragment).activity
                // Fragment.getActivity is null while the fragment is detached, and then the
                // feature launch is skipped after logging.
                if (activity != null) {
                    FeatureGate.launch(activity, app.core2.AppHelper.decodeString("", ""))
                }
            }
            17 -> {
                val tag = arg as String?
                val popup = target as AbstractListPopup
                // A null tag skips the size callback, but the popup is still dismissed.
                if (tag != null) {
                    popup.onSizeSelected?.invoke(tag)
                }
                popup.popupWindow?.dismiss()
            }
            else -> {
                val view = arg as View
                TemplateEditorGuideLayout.DEFAULT_STEP
                val layout = target as TemplateEditorGuideLayout
                layout.onSkip?.invoke()
                layout.dismiss()
            }
        }
    }
}
