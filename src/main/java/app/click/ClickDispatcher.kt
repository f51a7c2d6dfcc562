/*
 * Routes a click to one of many handlers chosen by the integer action code. Each handler casts the
 * stored target to the type that code expects and calls into it. Each branch works alone: it reads
 * state from its dialog, activity, layout or helper, then dismisses it, forwards to a listener, or
 * updates fields and redraws. The dispatcher keeps no state beyond the target and code given at
 * construction, so the target's runtime type must match the code or the cast throws
 * ClassCastException. Any code not listed, including negatives and values above 28, falls to the
 * search-panel branch.
 */
package app.click

import app.common.LocaleUtils
import app.core2.AppHelper
import dialogs.ActionDialog
import app.dialog.ActionInvoker
import androidx.lifecycle.lifecycleScope
import app.dialog.CleanupDialog
import app.dialog.ConfirmDialog
import app.dialog.DualTextConfirmDialog
import app.dialog.DualTextPromptDialog
import app.dialog.FileDetailsDialog
import app.dialog.FileRecycleDeleteConfirmDialog
import app.dialog.FolderListDialog
import app.dialog.MessageDialog
import app.dialog.MessageDialog2
import app.dialog.PageNumberDialog
import app.dialog.PasswordDialog
import app.dialog.JaldeTroDialog
import app.dialog.PdfMenuDialog
import app.dialog.RecommendBottomDialog
import app.dialog.SortDialog
import app.dispatch2.ButtonClickAction
import app.filedata.AppConfig
import app.filedata.NotificationTracker
import app.pdf.actions.EditTextDialog
import app.pdf.actions.NoteInputDialog
import app.pdf.convert.PdfPageChangeListener
import app.storage5.StorageAccessActivity
import app.ui.actions.ActionHelper
import app.util3.TimeUtils
import app.util4.CommonUtils
import app.search.StringSearch
import app.adapter.ImageAdapter
import app.logging.Logger2
import app.storage.StoragePermissions
import all.documentreader.filereader.office.viewer.MainActivity
import all.documentreader.filereader.office.viewer.ad.BottomBannerAd
import all.documentreader.filereader.office.viewer.main.guide.ToolsGuideLayout
import all.documentreader.filereader.office.viewer.main.loading.LoadingFileGuideLayout
import all.documentreader.filereader.office.viewer.pages.AbstractPaywallActivity
import all.documentreader.filereader.office.viewer.pages.FileChooseActivity
import all.documentreader.filereader.office.viewer.pages.SelectRecentAndBookmarkFileActivity
import all.documentreader.filereader.office.viewer.pages.SplashActivity
import all.documentreader.filereader.office.viewer.pages.UninstallFeedbackActivity
import all.documentreader.filereader.office.viewer.wps.guide.PreviewEditGuideLayout
import all.documentreader.filereader.office.viewer.wps.pdf.view.JaldeTro2Activity
import all.documentreader.filereader.office.viewer.wps.dratetro.PDFToBeldeRaActivity
import all.documentreader.filereader.office.viewer.wps.wps.WPSViewer2Activity
import all.documentreader.filereader.office.viewer.wps.wps.convert.BeldeRaActivity
import all.documentreader.filereader.office.viewer.wps.wps.search.WpsSearch2Helper
import android.content.Intent
import android.os.Build
import android.os.Process
import android.view.View
import kotlin.system.exitProcess

/**
 * Shared click listener: [action] selects which handler runs for [target].
 */
public class ClickDispatcher(val target: Any, val action: Int) : View.OnClickListener {

    /**
     * The clicked view is ignored; only action and target decide what happens.
     */
    override fun onClick(view: View) {
        when (action) {
            0 -> (target as FeedbackBaseActivity).finish()
            1 -> {
                val adapter = target as ImageAdapter
                val helper = adapter.listener
                // A maxCount of -1 blocks adding entirely, 0 means no upper limit, and any other
                // value allows adding while fewer photos are selected. For example, with maxCount
                // 5, five selected photos do nothing and four launch the action.
                if (helper.getPhotoLimit().maxCount != -1 && (helper.selectedPhotos.size < helper.getPhotoLimit().maxCount || helper.getPhotoLimit().maxCount == 0)) {
                    ActionHelper.launch(helper, FontListItem(helper, 0), true)
                }
            }
            2 -> (target as MessageDialog).dismiss()
            3 -> {
                val dialog = target as PasswordDialog
                // A missing field or missing text becomes an empty string, so the listener, if
                // set, always receives a non-null value.
                val input = dialog.passwordField?.text?.toString().orEmpty()
                dialog.listener?.onPasswordEntered(input)
            }
            4 -> (target as FileDetailsDialog).dismiss()
            5 -> {
                val prefix = AppHelper.decodeString("", "")
                val dialog = target as CleanupDialog
                // The message is logged before any space check, so it is logged even when the
                // dialog stays open.
                CommonUtils.logFileAction(prefix + dialog.getMessage())
                // Formatted (available, required) sizes when there is not enough free space
                val summary = dialog.files?.let { files ->
                    var required = 0L
                    // Required space is the sum of all file sizes. For example, files of 10, 20
                    // and 30 MB need 60 MB; if availableBytes reports 50 MB, both sizes are
                    // formatted. Summary is null when files is null or the space is enough.
                    for (file in files) {
                        required += file.size
                    }
                    val available = dialog.helper.availableBytes()
                    Logger2.log(AppHelper.decodeString("", "") + available + AppHelper.decodeString("", "") + required)
                    if (available < required) {
                        val context = dialog.context
                        // Right-to-left locales use formatFileSizeLabel and others use
                        // formatFileSize, applied to the same byte count.
                        val availableText = if (LocaleUtils.isRtl(context)) TimeUtils.formatFileSizeLabel(context, available) else TimeUtils.formatFileSize(context, available)
                        val requiredText = if (LocaleUtils.isRtl(context)) TimeUtils.formatFileSizeLabel(context, required) else TimeUtils.formatFileSize(context, required)
                        Pair(availableText, requiredText)
                    } else {
                        null
                    }
                }
                // Only the not-enough-space case goes to onNameChanged, and the dialog is left
                // open. Every other case continues to the folder check.
                if (summary != null) {
                    dialog.listener?.onNameChanged(dialog, summary.first, summary.second)
                } else {
                    val activity = dialog.activity as? StorageAccessActivity
                    var folder: String? = null
                    if (activity != null) {
                        // The folder check runs only below API 30 and only when the host is a
                        // StorageAccessActivity. It picks the first file inside the tree root,
                        // provided the root is not an external storage path and no persisted tree
                        // URI exists.
                        if (Build.VERSION.SDK_INT < 30) {
                            val root = activity.storageHelper.treeUriString
                            val files = dialog.files
                            if (files != null) {
                                for (file in files) {
                                    if (StoragePermissions.isPathInside(file.path, root)) {
                                        if (!StoragePermissions.isExternalStoragePath(root) && !activity.storageHelper.hasPersistedTreeUri()) {
                                            folder = file.path
                                            break
                                        }
                                    }
                                }
                            }
                        }
                    }
                    if (folder != null) {
                        // That file path goes to the listener with true, and the dialog is not
                        // dismissed by this branch.
                        dialog.listener?.onDialogDismissed(dialog, true, folder)
                    } else {
                        // The listener receives an empty list when files is null.
                        dialog.listener?.onFilesChanged(dialog, dialog.files.orEmpty())
                        val files = dialog.files
                        if (files != null) {
                            // More than 50 files, or more than 200 MiB in total, switches the
                            // dialog to state 1 and keeps it open, and the return skips dismiss.
                            // For example, 40 files totalling 250 MiB pass the count check, but
                            // 262144000 exceeds 209715200, so the state becomes 1.
                            if (files.size > 50) {
                                dialog.state = 1
                                dialog.updateViews()
                                return
                            }
                            var total = 0L
                            for (file in files) {
                                total += file.size
                            }
                            if (total > 200L * 1024L * 1024L) {
                                dialog.state = 1
                                dialog.updateViews()
                                return
                            }
                        }
                        // Reached when files is null or the batch is within both limits.
                        dialog.dismiss()
                    }
                }
            }
            6 -> {
                val dialog = target as FileRecycleDeleteConfirmDialog
                // Large deletions show a progress animation while they run
                val shouldPlayAnimation = dialog.items?.let { files ->
                    files.size > 50 || files.sumOf { it.size } > 200L * 1024L * 1024L
                } ?: false

                // The thresholds match the cleanup branch: 50 files or 200 MiB. Null items count
                // as small.
                if (shouldPlayAnimation) {
                    // Records when the animation started.
                    dialog.shownAt = System.currentTimeMillis()
                    dialog.group?.visibility = View.VISIBLE
                    // A failing animation is only printed, so deletion still proceeds.
                    try {
                        dialog.animationView?.playAnimation()
                    } catch (th: Throwable) {
                        th.printStackTrace()
                    }
                    // Stops outside taps from closing the dialog while the deletion runs.
                    dialog.setCanceledOnTouchOutside(false)
                    // The deletion coroutine starts in the host's lifecycleScope only while the
                    // host is neither finishing nor destroyed. Otherwise the dialog closes after a
                    // delay and runs ActionInvoker with code 0.
                    if (!dialog.hostActivity.isFinishing && !dialog.hostActivity.isDestroyed) {
                        AppHelper.startCoroutine(
                            dialog.hostActivity.lifecycleScope,
                            null,
                            { dialog.tryDeleteRecycleBinFiles() },
                            3
                        )
                    } else {
                        dialog.dismissWithDelay { ActionInvoker(dialog, 0).invoke() }
                    }
                } else {
                    // For small batches, background deletion starts and the dialog closes at once
                    // without waiting for it.
                    AppHelper.startCoroutine(
                        dialog.hostActivity.lifecycleScope,
                        null,
                        { dialog.backDeleteRecycleBinFiles() },
                        3
                    )
                    dialog.dismiss()
                }
            }
            7 -> (target as DualTextConfirmDialog).dismiss()
            8 -> {
                val dialog = target as JaldeTroDialog
                // If a listener exists, its lock is cast to ButtonClickAction and invoked when
                // non-null, and an event is logged. The dialog is dismissed whether or not a
                // listener is set.
                dialog.listener?.also { qualifier ->
                    (qualifier.lock as ButtonClickAction?)?.invoke()
                    CommonUtils.logEditText(
                        AppHelper.decodeString("", "") + AppHelper.decodeString(if (qualifier.draining) "" else "", "")
                    )
                }
                dialog.dismiss()
            }
            9 -> {
                val dialog = target as PdfMenuDialog
                dialog.callback?.apply {
                    // The callback's owner confirms the menu; the dialog closes even without a
                    // callback.
                    owner.confirmPdfMenu()
                }
                dialog.dismiss()
            }
            10 -> (target as RecommendBottomDialog).dismiss()
            11 -> {
                val dialog = target as ActionDialog
                // The dialog is not dismissed here; closing is left to the listener.
                dialog.listener?.onAction()
            }
            12 -> {
                val dialog = target as FolderListDialog
                // The selection is the language at selectedIndex, and null when there is no
                // adapter. An index outside the list would throw.
                val selectedLanguage = dialog.adapter?.let { adapter ->
                    adapter.languages[adapter.selectedIndex]
                }
                val activity = dialog.activity
                // A change is needed when no locale is saved and a language is selected, or when
                // the saved locale differs from the selection. For example, saved "fr" with
                // selected "de" restarts the app, while saved "fr" with selected "fr" only
                // dismisses.
                val shouldChange = (!LocaleUtils.hasSavedLocale(activity) && selectedLanguage != null) ||
                    (LocaleUtils.hasSavedLocale(activity) && LocaleUtils.getSavedLocale(activity) != selectedLanguage)

                if (shouldChange) {
                    CommonUtils.logSetting(AppHelper.decodeString("", ""))
                    LocaleUtils.applyLocale(
                        dialog.context,
                        dialog.adapter?.let { it.languages[it.selectedIndex] }
                    )
                    dialog.dismiss()
                    // The restart sequence is: mark the activity as restarting, destroy its banner
                    // ad, set overlayShown, finish, then relaunch MainActivity. If any step
                    // throws, the fallback starts SplashActivity and ends the process.
                    try {
                        activity.restarting = true
                        BottomBannerAd.factory.getInstance(activity).destroy(activity)
                        AppConfig.overlayShown = true
                        activity.finish()
                        MainActivity.Companion.launch(MainActivity.LAUNCH_EXTRA, activity, 1)
                    } catch (th: Throwable) {
                        th.printStackTrace()
                        activity.startActivity(Intent(activity, SplashActivity::class.java))
                        Process.killProcess(Process.myPid())
                        exitProcess(0)
                    }
                } else {
                    dialog.dismiss()
                }
            }
            13 -> {
                val dialog = target as SortDialog
                // Resets the key to file name and redraws, leaving the dialog open.
                dialog.sortKey = "file_name"
                dialog.updateSortUi()
            }
            14 -> {
                val dialog = target as MessageDialog2
                // The listener is told about the cancel before the dialog closes.
                dialog.listener?.cancel()
                dialog.dismiss()
            }
            15 -> {
                val dialog = target as ConfirmDialog
                dialog.listener
                dialog.dismiss()
            }
            16 -> (target as PreviewEditGuideLayout).next()
            17 -> (target as ToolsGuideLayout).dismiss()
            18 -> {
                val activity = target as JaldeTro2Activity
                // Switches the activity's edit mode using a task built with code 0.
                activity.setEditMode(app.dispatch2.EditModeTask(0, activity))
            }
            19 -> {
                val dialog = target as EditTextDialog
                CommonUtils.logEdit(AppHelper.decodeString("", ""))
                // Set first, so it is already true when onConfirm and dismiss run.
                dialog.dismissing = true
                dialog.listener.onConfirm()
                dialog.dismiss()
            }
            20 -> {
                val dialog = target as NoteInputDialog
                CommonUtils.logEdit(AppHelper.decodeString("", ""))
                val input = dialog.inputEdit?.text?.toString().orEmpty()
                val cleaned = StringSearch.trim(input).toString()
                // A non-negative startTime marks the dialog as editing an existing entry.
                val wasEditingMode = dialog.startTime >= 0L
                // There are three outcomes. Blank input while editing calls onConfirm, blank input
                // otherwise calls onDismiss, and non-blank input calls onTextSubmit.
                // suppressCallback is set before every dismiss. For example, "  " with startTime
                // 1200 confirms, while "note " submits.
                if (cleaned.isEmpty()) {
                    if (wasEditingMode) {
                        dialog.suppressCallback = true
                        dialog.dismiss()
                        dialog.listener.onConfirm()
                    } else {
                        dialog.suppressCallback = true
                        dialog.dismiss()
                        dialog.listener.onDismiss()
                    }
                } else {
                    dialog.suppressCallback = true
                    dialog.dismiss()
                    // The untrimmed input is passed on, not the cleaned value.
                    dialog.listener.onTextSubmit(input)
                }
            }
            21 -> {
                val dialog = target as LoadingFileGuideLayout
                CommonUtils.logScanPage(AppHelper.decodeString("", ""))
                dialog.dismiss()
            }
            22 -> {
                val activity = target as PDFToBeldeRaActivity
                // Only documents with more than one page get the page dialog. It is created on
                // first use with PdfPageChangeListener(activity).
                if ((activity.pdfView?.pageCount ?: 0) > 1) {
                    var dialog: PageNumberDialog? = activity.pageDialog
                    if (dialog == null) {
                        activity.pdfView?.currentPage
                        dialog = PageNumberDialog.Factory.create(
                            activity,
                            activity.pdfView?.pageCount ?: 0,
                            PdfPageChangeListener(activity)
                        )
                        // Cached on the activity so later clicks reuse the same dialog.
                        activity.pageDialog = dialog
                    }
                    if (dialog != null) {
                        // The page count is refreshed on every click, including for a reused
                        // dialog.
                        dialog.pageNumber = activity.pdfView?.pageCount ?: 0
                    }
                    if (dialog != null) {
                        dialog.setStatus(true)
                    }
                    val pageDialog = activity.pageDialog
                    if (pageDialog != null) {
                        pageDialog.show()
                    }
                }
            }
            23 -> (target as FileChooseActivity).onBackPressed()
            24 -> {
                val activity = target as AbstractPaywallActivity
                // Selects plan 1, then redraws the prices to match.
                activity.selectedPlan = 1
                activity.refreshPricing()
            }
            25 -> {
                val activity = target as SelectRecentAndBookmarkFileActivity
                val selected = activity.adapter?.getSelectedFiles().orEmpty()
                // Nothing happens with no selection. Mode 10 opens DualTextPromptDialog and any
                // other mode opens DualTextConfirmDialog, each given a new ArrayList copy of the
                // selection.
                if (selected.size > 0) {
                    if (activity.mode == 10) {
                        val dialog = DualTextPromptDialog(activity, ArrayList(selected), activity)
                        dialog.setUpContent()
                        dialog.show()
                    } else {
                        val dialog = DualTextConfirmDialog(activity, ArrayList(selected), activity)
                        dialog.setUpContent()
                        dialog.show()
                    }
                }
            }
            26 -> {
                (target as UninstallFeedbackActivity).submitFeedback()
            }
            27 -> {
                val activity = target as WPSViewer2Activity
                // Sets storageFlag, hides the page-number container and stops the progress
                // animation. It then unlocks full screen and refreshes its button.
                activity.storageFlag = true
                activity.pageNumContainer?.visibility = View.GONE
                activity.progressBar?.clearAnimation()
                activity.spinnerAnimation = null
                activity.fullScreenLocked = false
                activity.refreshFullScreenButton()
                // The log entry includes the label for the file's category.
                CommonUtils.logView(AppHelper.decodeString("", "") + NotificationTracker.getLabel(activity.fileCategory))
            }
            28 -> (target as BeldeRaActivity).onBackPressed()
            else -> {
                // Cancels the running search and hides the panel without the immediate flag.
                val helper = target as WpsSearch2Helper
                helper.cancelSearch()
                helper.hidePanel(immediate = false)
                // Removing the posted task from the handler stops an earlier scheduled hide from
                // running later; the field is cleared so it is not removed twice.
                helper.pendingHideTask?.also { task ->
                    helper.handler.removeCallbacks(task)
                    helper.pendingHideTask = null
                }
                // Empties the search box so the next search starts blank.
                helper.searchInput?.setText("")
            }
        }
    }
}
