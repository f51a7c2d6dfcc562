/*
 * Routes a click to one of many dialogs, activities, layouts or helpers, chosen by the integer
 * action code fixed at construction. Each branch casts target to the one type that its code
 * expects, so a code paired with the wrong object throws ClassCastException only when the click
 * happens. Many branches dismiss the target, often after calling a listener it holds; others
 * change a selection, start a search, open another screen or launch an external app. Any code
 * without its own branch falls through to the ConfirmActionDialog handling at the end. Between
 * clicks, nothing is kept but the two constructor values.
 */
package app.click

import android.app.Activity
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import app.support.NotificationParams as CleanupCallback
import app.common.PrefsHelper
import app.confirm.ConfirmActionDialog
import app.core2.AppHelper
import app.dialog.ActivityDialog
import app.dialog.CleanupDialog
import app.common.DialogHelper
import app.dialog.DualTextConfirmDialog
import app.dialog.FileRecycleDeleteConfirmDialog
import app.dialog.MessageDialog2
import app.dialog.OnboardingDialog
import app.dialog.PasswordDialog
import app.dialog.PdfMenuDialog
import app.dialog.ProgressDialog
import app.dialog.RenameDialog
import app.dialog.SortDialog
import app.dialog.StorageSpaceDialog
import app.dialog.UnderlinedTextDialog
import app.dispatch.DispatchTask
import app.editor.EditEntryAction
import app.files.FileHelper
import app.listener.StateListener
import app.home.HomeState
import app.pdf.actions.NoteInputDialog
import app.permission.PermissionDialog
import app.permission.SelectionPanel
import app.errors.AppHelper as ErrorReporter
import app.settings2.SettingsStore
import app.util4.CommonUtils
import app.viewer.base.LazyActionRunner
import all.documentreader.filereader.office.viewer.MainActivity
import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.pages.All2RateFeedbackActivity
import all.documentreader.filereader.office.viewer.pages.AbstractPaywallActivity as PdfPaywallActivity
import all.documentreader.filereader.office.viewer.pages.SelectRecentAndBookmarkFileActivity
import all.documentreader.filereader.office.viewer.pages.UninstallFeedbackActivity
import all.documentreader.filereader.office.viewer.pages.lan.SelectLanGuideLayout
import all.documentreader.filereader.office.viewer.wps.guide.PreviewFloatGuideLayout2
import all.documentreader.filereader.office.viewer.wps.image.ImageViewer2Activity
import all.documentreader.filereader.office.viewer.wps.pdf.view.JaldeTro2Activity
import all.documentreader.filereader.office.viewer.wps.pdf.view.ShowEditEnterGuideLayout
import all.documentreader.filereader.office.viewer.wps.wps.search.WpsSearch2Helper
import java.util.Locale

/**
 * target is the object the click acts on, and action picks the branch; the caller must pair them,
 * because the cast inside each branch checks the pairing only at click time.
 */
class ClickDispatcher2(
    val target: Any,
    val action: Int
) : View.OnClickListener {

    /**
     * The clicked view v is never read, so the result depends only on target and action.
     */
    override fun onClick(v: View) {

        // Branches are matched by value, so their order in the source does not matter; no two
        // codes share a branch.
        when (action) {

            7 -> {

                val dlg = target as FileRecycleDeleteConfirmDialog

                dlg.dismiss()
            }

            17 -> {

                val dlg = target as ShowEditEnterGuideLayout

                dlg.dismiss()

                // The dialog is dismissed before the optional back callback runs; a null callback
                // is skipped.
                dlg.onBackPressed?.invoke()
            }

            6 -> {

                val keyword = AppHelper.decodeString("", "")

                val dlg = target as CleanupDialog

                CommonUtils.logFileMore(keyword + dlg.getMessage())

                // A null file list becomes an empty list, so the progress dialog is always given a
                // list.
                val files = dlg.files ?: emptyList()

                val mode = dlg.state

                // The originating cleanup dialog is wrapped and handed to the progress dialog as
                // its callback.
                val callback = CleanupCallback(dlg, 3)

                val progress = ProgressDialog(dlg.activity)

                progress.files = files

                progress.statusCode = mode

                progress.callback = callback

                // setUpContent runs only after files, statusCode and callback have been assigned,
                // and the dialog is shown after that.
                progress.setUpContent()

                progress.show()

                // The cleanup dialog closes only after the progress dialog, built on its activity
                // rather than on itself, is on screen.
                dlg.dismiss()
            }

            18 -> {

                CommonUtils.logEdit(AppHelper.decodeString("", ""))

                val dlg = target as NoteInputDialog

                // The input is cleared first, then a DispatchTask for this dialog is posted 300 ms
                // later on the same view; if inputEdit is null, neither step happens.
                dlg.inputEdit?.setText("")

                dlg.inputEdit?.postDelayed(
                    DispatchTask(dlg, 15),
                    300
                )
            }

            20 -> {

                val activity = target as PdfPaywallActivity

                // Selects plan 2 and refreshes the displayed prices to match; the paywall stays
                // open.
                activity.selectedPlan = 2

                activity.refreshPricing()
            }

            19 -> {

                val activity = target as All2RateFeedbackActivity

                activity.toggleRating(1)
            }

            12 -> {
                // Tries to open a file manager app, falling back to a generic launch, and then
                // closes the storage dialog whatever the outcome.
                CommonUtils.logFileMore(
                    app.core2.AppHelper.decodeString("", "")
                )
                val dlg = target as StorageSpaceDialog
                val ctx = dlg.getContext()
                var handled = false
                try {
                    // This intent, with its type and category, is used only to list matching
                    // activities and is never started.
                    val browseIntent = Intent(app.core2.AppHelper.decodeString("", ""))
                    browseIntent.type = app.core2.AppHelper.decodeString("", "")
                    browseIntent.addCategory(app.core2.AppHelper.decodeString("", ""))
                    val pm = ctx.packageManager
                    val activities = pm.queryIntentActivities(
                        browseIntent,
                        PackageManager.MATCH_DEFAULT_ONLY
                    )
                    // Several activities from one package can match, so each package is scored
                    // once.
                    val visited = HashSet<String>()
                    var explorerPkg: String? = null
                    // Pick the first package that looks like the system file manager
                    for (entry in activities) {
                        val actInfo = entry.activityInfo ?: continue
                        val pkg = actInfo.packageName
                        if (TextUtils.isEmpty(pkg)) continue
                        if (visited.contains(pkg)) continue
                        visited.add(pkg)
                        // Scoring: +10 for a package-name match, +10 for a class-name match, +40
                        // for a system app, -1 for the prefix. Only a system app with at least one
                        // name match reaches 50. For example, a system app matched by package
                        // alone scores 50 and is chosen, but with the prefix it scores 49 and is
                        // skipped. A non-system app tops out at 20.
                        var score = 0
                        if (pkg.lowercase(Locale.getDefault()).contains(app.core2.AppHelper.decodeString("", ""))) {
                            score += 10
                        }
                        val cls = actInfo.name
                        if (cls != null && cls.lowercase(Locale.getDefault()).contains(app.core2.AppHelper.decodeString("", ""))) {
                            score += 10
                        }
                        val appInfo: ApplicationInfo? = actInfo.applicationInfo
                        if (appInfo != null && (appInfo.flags and ApplicationInfo.FLAG_SYSTEM) != 0) {
                            score += 40
                        }
                        if (pkg.startsWith(app.core2.AppHelper.decodeString("", ""))) {
                            score -= 1
                        }
                        if (score >= 50) {
                            explorerPkg = pkg
                            // The first package in query order to reach 50 wins, not the highest
                            // scorer.
                            break
                        }
                    }
                    if (!TextUtils.isEmpty(explorerPkg)) {
                        // An intent limited to the chosen package is resolved, and its first match
                        // is launched by explicit class name as a new task.
                        val explicit = Intent(app.core2.AppHelper.decodeString("", ""))
                        explicit.addCategory(app.core2.AppHelper.decodeString("", ""))
                        explicit.setPackage(explorerPkg)
                        // If resolving or launching throws, handled stays false, so the fallback
                        // below still runs.
                        try {
                            val resolved = pm.queryIntentActivities(explicit, 0)
                            if (resolved.isNotEmpty()) {
                                val actInfo2 = resolved[0].activityInfo
                                if (actInfo2 != null) {
                                    explicit.setClassName(actInfo2.packageName, actInfo2.name)
                                    explicit.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    ctx.startActivity(explicit)
                                    handled = true
                                }
                            }
                        } catch (e: Exception) {
                        }
                    }
                    // The fallback runs when no package qualified, the package resolved to
                    // nothing, or the explicit launch failed.
                    if (!handled) {
                        val fallback = Intent(app.core2.AppHelper.decodeString("", ""))
                        // Assigning flags replaces any earlier ones. NEW_TASK is added only for a
                        // non-Activity context, which Android requires when starting an activity
                        // from such a context.
                        fallback.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                        fallback.addCategory(app.core2.AppHelper.decodeString("", ""))
                        if (ctx !is Activity) {
                            fallback.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        }
                        try {
                            ctx.startActivity(fallback)
                        } catch (th: Throwable) {
                            th.printStackTrace()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // A non-cancelable dialog is marked as dismissed by back before it is closed.
                if (!dlg.cancelable) {
                    dlg.dismissedByBack = true
                }
                dlg.dismiss()
            }

            13 -> {

                val dlg = target as MessageDialog2

                // The positive callback is optional; the dialog is dismissed either way.
                dlg.listener?.onPositive()

                dlg.dismiss()
            }

            5 -> {

                val dlg = target as UnderlinedTextDialog

                dlg.listener?.onCancel()

                dlg.dismiss()
            }

            // Delegates to whatever click handling the title view has, by simulating a tap on it;
            // nothing happens if titleText is null.
            10 -> {

                (target as PdfMenuDialog).titleText?.performClick()
            }

            11 -> {

                val dlg = target as SortDialog

                // Switches the sort key to file size and redraws the sort UI; the dialog stays
                // open.
                dlg.sortKey = "file_size"

                dlg.updateSortUi()
            }

            3 -> {

                val dlg = target as PasswordDialog

                dlg.listener?.onConfirm()

                dlg.dismiss()
            }

            14 -> {

                val dlg = target as PreviewFloatGuideLayout2

                dlg.dismiss()
            }

            28 -> {

                (target as MainActivity).navigateTo(MainActivity.Page.BROWSE)
            }

            1 -> {

                val dlg = target as OnboardingDialog

                // dismissPending is cleared before dismiss, so it is already false when dismissal
                // runs.
                dlg.dismissPending = false

                dlg.dismiss()
            }

            25 -> {

                val dlg = target as SelectionPanel

                // The panel is flagged as not canceled before onConfirm and dismiss run.
                dlg.isCanceled = false

                dlg.listener.onConfirm()

                dlg.dismiss()
            }

            0 -> {

                val activity = target as FeedbackBaseActivity

                // The ad hint preload runs on every click, before any check on the adapter.
                AppState.getInstance()
                    .adHint
                    ?.preload(5)

                val adapter = activity.typeAdapter

                // With no adapter, the click does nothing further.
                if (adapter != null) {

                    activity.requireHost()

                    // With at least one type selected, the text, photos and types are submitted.
                    // Otherwise the attachment icon and hint are shown instead.
                    if (adapter.getSelectedItems().size >= 1) {

                        activity.requireHost()

                        activity.submitFeedback(
                            activity.feedbackInput?.text.toString(),
                            activity.selectedPhotos,
                            activity.selectedTypes
                        )

                    } else {

                        activity.attachmentIcon?.visibility = View.VISIBLE
                        activity.hintText?.visibility = View.VISIBLE
                    }
                }
            }

            15 -> {

                (target as ImageViewer2Activity).toggleControls()
            }

            16 -> {

                val activity = target as JaldeTro2Activity

                // A locked edit shows the VIP prompt and goes no further; the unlocked path hides
                // the guide and passes the edit entry through the watermark check.
                if (activity.isEditLocked) {
                    activity.showVipPrompt(
                        activity.getString(R.string.str_edit_file_with_vip),
                        R.raw.ic_vip_single
                    )
                } else {
                    activity.pdfViewWrapper?.getPageView()?.b()
                    activity.editGuideLayout?.hide()
                    // The flag is set before logging, so only the first unlocked click in this
                    // activity is logged.
                    if (!activity.hasLoggedEditClick) {
                        activity.hasLoggedEditClick = true
                        CommonUtils.logView(AppHelper.decodeString("", ""))
                    }
                    activity.checkWatermarkAndEditEntry(EditEntryAction(0, activity))
                }
            }

            21 -> {

                val activity = target as SelectRecentAndBookmarkFileActivity

                // With no adapter or an empty selection nothing happens. Otherwise a cleanup
                // dialog for the selected files opens in mode 3, with the activity passed as both
                // context and last argument.
                activity.adapter?.let { adapter ->
                    val selected = adapter.getSelectedFiles()
                    if (selected.size > 0) {
                        CleanupDialog.Factory.create(
                            activity,
                            selected,
                            3,
                            activity
                        ).show()
                    }
                }
            }

            8 -> {

                val dlg = target as DualTextConfirmDialog

                // The delete listener is called only when items is non-null, but the dialog is
                // always dismissed.
                dlg.items?.let {

                    dlg.listener.onFilesDeleted(it)
                }

                dlg.dismiss()
            }

            2 -> {

                val dlg = target as ActivityDialog

                // Without a callback this branch only dismisses. With one, it marks the dialog
                // handled in memory and in preferences, then stores value 2 and applies it.
                dlg.callback?.let {

                    CommonUtils.logHome(AppHelper.decodeString("", ""))

                    val owner = it.getHelper()

                    val state = HomeState.getInstance(owner.getPopActivity())

                    state.isDialogHandled = true

                    // The same handled flag is written to preferences under KEY_DIALOG_HANDLED,
                    // alongside the in-memory field set just above.
                    PrefsHelper.putBoolean(
                        PrefsHelper.getInstance(state.context),
                        HomeState.KEY_DIALOG_HANDLED,
                        true
                    )

                    // The settings instance is fetched again for each call; the value is stored
                    // before it is applied.
                    SettingsStore.getInstance(owner.getPopActivity())
                        .setStoredValue(2)

                    SettingsStore.getInstance(owner.getPopActivity())
                        .applyStoredValue(2)
                }

                dlg.dismiss()
            }

            22 -> {

                (target as UninstallFeedbackActivity).submitFeedback()
            }

            23 -> {

                // The guide is hidden and then detached from its parent when that parent is a
                // ViewGroup; anything thrown is reported rather than passed on.
                val guide = target as SelectLanGuideLayout

                try {

                    guide.visibility = View.GONE

                    (guide.parent as? ViewGroup)
                        ?.removeView(guide)

                } catch (e: Throwable) {

                    ErrorReporter.logException(
                        AppHelper.decodeString("", ""),
                        e
                    )
                }
            }

            26 -> {

                val helper = target as WpsSearch2Helper

                // A search starts only when both the engine and the task exist and the task is not
                // already searching, so taps during a search do nothing.
                helper.getSearchEngine()?.let { engine ->

                    helper.searchTask?.let { task ->

                        val fileHelper =
                            object : StateListener {
                                // When the search finishes, the panel is hidden; a delayed message
                                // is shown only when there are no results.
                                override fun onStateChanged(hasResults: Boolean) {
                                    helper.hidePanel(false)
                                    if (!hasResults) WpsSearch2Helper.showMessageDelayed(helper, 2131755605)
                                }
                            }

                        if (!task.searching) {

                            Log.d(
                                task.tag,
                                AppHelper.decodeString("", "")
                            )

                            task.startSearch(
                                fileHelper,
                                LazyActionRunner(7, engine)
                            )
                        }
                    }
                }
            }

            24 -> {

                // The event is logged first; the dialog is then flagged as not canceled before
                // onContinue and dismiss run.
                CommonUtils.logEvent(
                    "permission10_2",
                    AppHelper.decodeString("", "")
                )

                val dialog = target as PermissionDialog

                dialog.isCanceled = false

                dialog.listener.onContinue()

                dialog.dismiss()
            }

            4 -> {

                // This is app.dialog.DialogHelper, a different class from the imported
                // app.common.DialogHelper.
                val dlg = target as app.dialog.DialogHelper

                dlg.dismiss()
            }

            9 -> {

                val dlg = target as RenameDialog

                dlg.dismiss()
            }

            else -> {

                // Every unlisted code, such as 27 or any negative value, lands here, and a target
                // that is not a ConfirmActionDialog throws.
                val dlg = target as ConfirmActionDialog

                dlg.listener.onConfirm()

                dlg.dismiss()
            }
        }
    }
}
