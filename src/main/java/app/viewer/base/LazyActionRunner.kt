/*
 * Runs one deferred action chosen by kind, against a target whose type depends on that kind; a
 * mismatched target fails at the cast. Most branches perform a UI side effect and return Unit, but
 * kind 7 returns a Boolean and kind 10 returns a view model, so callers must know which kind they
 * built. Kinds 0 and 6 do the same steps on two activity types.
 */
package app.viewer.base

import all.documentreader.filereader.office.viewer.wps.BaseViewer2Activity
import text.TextJoiner
import app.billing.SelectionListener
import app.core2.AppHelper
import app.dialog.FileRecycleDeleteConfirmDialog
import app.dialog2.MainDialogHelper
import app.filedata.AppConfig
import app.filelist.actions.ToolsFragment
import app.util3.AppUtils
import app.util4.CommonUtils
import app.ui2.BaseActivity
import app.viewmodel.WidgetSelectionViewModel
import all.documentreader.filereader.office.viewer.MainActivity
import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.ad.AdState
import all.documentreader.filereader.office.viewer.convert.ImgSelectPreviewActivity
import all.documentreader.filereader.office.viewer.convert.ImgToPDFConvertActivity
import all.documentreader.filereader.office.viewer.pages.AbstractPaywallActivity
import all.documentreader.filereader.office.viewer.pages.FaqActivity
import all.documentreader.filereader.office.viewer.pages.RecycleBinActivity
import all.documentreader.filereader.office.viewer.wps.wps.convert.BeldeRaActivity
import androidx.lifecycle.ViewModelProvider
import lib.android.wps.system.PageControl

class LazyActionRunner(
    private val kind: Int,
    private val target: Any
) : () -> Any? {

    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                val activity = target as BaseViewer2Activity
                // Drops the ad loading dialog reference and shows the bottom sheet if one exists.
                // It sets dialogShown even when the sheet is null.
                AdState.getInstance(activity).loadingDialog = null
                activity.bottomSheet?.showFragment(activity.supportFragmentManager)
                activity.dialogShown = true
                return Unit
            }
            1 -> {
                CommonUtils.logFileMore(AppHelper.decodeString("", ""))
                RecycleBinActivity.start(2, target as BaseActivity)
                return Unit
            }
            2 -> {
                val callback = (target as FileRecycleDeleteConfirmDialog).callback
                // Reports a negative result to the dialog's callback; nothing happens when no
                // callback is set.
                callback?.onResult(false)
                return Unit
            }
            3 -> {
                (target as MainDialogHelper).setPromptDialog(null)
                return Unit
            }
            4 -> {
                (target as FaqActivity).refreshStorageItem()
                return Unit
            }
            5 -> {
                val activity = target as AbstractPaywallActivity
                val title = activity.getString(R.string.title_env3)
                // The same localized title is used as the screen title and is also passed through
                // TextJoiner.join for the second argument.
                AppHelper.openTermActivity(activity, title, TextJoiner.join("", "", title, "", ""))
                return Unit
            }
            6 -> {
                val activity = target as BeldeRaActivity
                AdState.getInstance(activity).loadingDialog = null
                activity.bottomSheet?.showFragment(activity.supportFragmentManager)
                activity.dialogShown = true
                return Unit
            }
            7 -> {
                val pageControl = target as PageControl
                // Any exception from hasPrevious is swallowed and reported as false, so callers
                // see no previous page rather than a crash.
                return try {
                    pageControl.hasPrevious()
                } catch (_: Throwable) {
                    false
                }
            }
            8 -> {
                val listener = target as SelectionListener
                listener.openPurchase()
                return Unit
            }
            9 -> {
                val activity = target as MainActivity
                activity.allFilesFragment?.updatePermissionState()
                // Both calls are skipped when the activity has no all-files fragment; the hints
                // use the current AppConfig.initialized value.
                activity.allFilesFragment?.updatePermissionHints(activity, AppConfig.initialized)
                return Unit
            }
            10 -> {
                val activity = target as ImgSelectPreviewActivity
                // Uses the activity as the view model store owner, so repeated calls return the
                // same instance while the activity lives.
                return ViewModelProvider(activity, activity.defaultViewModelProviderFactory).get(WidgetSelectionViewModel::class.java)
            }
            11 -> {
                val activity = target as ImgToPDFConvertActivity
                // Cancels pending conversions when a task exists, then dismisses the progress
                // dialog in either case.
                activity.getConvertTask()?.cancelAll()
                activity.getProgressDialog().dismiss()
                return Unit
            }
            else -> {
                // Any kind above 11 or below 0 expects a ToolsFragment. Rating or feedback is
                // launched only when the fragment's activity is a MainActivity.
                val fragment = target as ToolsFragment
                val activity = fragment.activity
                val main = activity as? MainActivity
                if (main != null) {
                    AppUtils.launchRateOrFeedback(main, 8)
                }
                return Unit
            }
        }
    }
}
