/*
 * Zero-argument action for the image-to-PDF chooser, chosen by mode. Mode 0 turns on the loading
 * state, and mode 1 opens the app settings page while starting a permission-check coroutine; both
 * return Unit. Any other mode returns the activity-scoped ReaderToolsViewModel.
 */
package app.convert.pdf

import all.documentreader.filereader.office.viewer.convert.ImgToPDFChooseActivity
import all.documentreader.filereader.office.viewer.convert.ImgToPDFChooseAutoCheckPermission
import androidx.lifecycle.ViewModelProvider
import app.common.PermissionUtils
import functions.Action0
import util.AppHelper
import app.viewmodel.ReaderToolsViewModel

class ImgToPDFChooseAction(val activity: ImgToPDFChooseActivity, val mode: Int) : Action0<Any?> {
    override fun invoke(): Any? {
        when(mode) {
            0 -> {
                activity.setLoading(true)
            }
            1 -> {
                // The previous job is cancelled first because the field is overwritten next, so
                // only one permission-check coroutine stays alive.
                activity.loadJob?.cancel()
                activity.loadJob = AppHelper.startCoroutine(activity, null, { ImgToPDFChooseAutoCheckPermission(activity) }, 3)
                val activity2 = activity
                PermissionUtils.openAppSettings(activity2)
                activity.returnedFromSettings = true
                app.ui.AppHelper.setAdShown(activity)
            }
            else -> {
                // A ViewModelProvider scoped to the activity gives back the same instance for as
                // long as the activity's store lives.
                val viewModel = ViewModelProvider(activity)[ReaderToolsViewModel::class.java]
                return viewModel as ReaderToolsViewModel
            }
        }
        return Unit
    }
}
