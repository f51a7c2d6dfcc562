/*
 * Holds extension functions for the conversion lifecycle of JaldeTro2Activity.
 * convertStateCollector turns ConvertState updates into changes to the progress view, status icon
 * and dialogs, and it ignores every update while convertUiActive is false. saveConvertedFile
 * registers the output in FileRepository and resets StorageHelper.dirsChecked, which doConvert set
 * to true.
 */
package all.documentreader.filereader.office.viewer.wps.pdf

import all.documentreader.filereader.office.viewer.wps.pdf.view.JaldeTro2Activity

import all.documentreader.filereader.office.viewer.R
import android.os.Build
import android.os.Environment
import android.view.View
import androidx.lifecycle.Lifecycle
import callback.StorageCheckCallback
import convert.ConvertState
import helpers.StorageCheckCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.common.PermissionUtils
import repository.FileRepository
import scopes.ScopeProvider
import app.storage3.StorageHelper
import java.io.File

// Reflects conversion state updates in the progress view and the status icon.
internal fun JaldeTro2Activity.convertStateCollector(): FlowCollector<ConvertState> =
    FlowCollector { state ->
        if (convertUiActive) {
            when (state) {
                is ConvertState.Progress -> {
                    convertProgressView?.visibility = View.VISIBLE
                    convertProgressView?.setProgress(state.progress)
                }

                is ConvertState.Success -> {
                    convertProgressView?.visibility = View.GONE
                    convertStatusIcon?.setImageResource(R.drawable.ic_convert_success)
                    convertStatusIcon?.visibility =
                        if (shouldShowConvertIcon()) View.VISIBLE else View.GONE
                    // The prompt appears at most once per pending request: the flag is cleared
                    // before showing it. It shows only when the activity is resumed, the banner is
                    // not hidden, and no dialog or exit is under way; otherwise it stays pending
                    // for a later Success.
                    if (pendingConvertPrompt &&
                        lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED) &&
                        !hideBanner && !isDialogShowing && !isExiting
                    ) {
                        pendingConvertPrompt = false
                        showConvertPrompt()
                    }
                }

                is ConvertState.Failed -> {
                    convertStatusIcon?.setImageResource(R.drawable.ic_convert_failed)
                    convertStatusIcon?.visibility = View.VISIBLE
                    // Resetting to 0 before hiding keeps the view from holding the old value for
                    // the next run.
                    convertProgressView?.setProgress(0)
                    convertProgressView?.visibility = View.GONE
                    // Icon changes always apply, but dialogs need shouldNotify and the same UI
                    // conditions as the success prompt.
                    if (state.shouldNotify && !hideBanner && !isDialogShowing && !isExiting) {
                        // Code -10 opens the unsupported dialog and -6 opens the failed dialog
                        // with true; any other code, such as -3, goes to the storage check.
                        when (state.error.code) {
                            -10 -> showConvertUnsupportedDialog()
                            -6 -> showConvertFailedDialog(true)
                            else -> {
                                val callback = StorageCheckCallback(0, this)
                                val hasStoragePermission =
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                        Environment.isExternalStorageManager()
                                    } else PermissionUtils.hasStoragePermission(this)
                                // With storage access, StorageCheckCoroutine runs on IO in the
                                // activity's scope from ScopeProvider; without it, the callback
                                // gets false directly.
                                if (hasStoragePermission) {
                                    ScopeProvider.forOwner(this)
                                        .launch(Dispatchers.IO, block = StorageCheckCoroutine(this, callback))
                                } else {
                                    callback.invoke(false)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

// Registers the converted file, then clears the conversion flag on the main thread.
internal suspend fun JaldeTro2Activity.saveConvertedFile(path: String) {
    val item = FileRepository.getInstance(this).findItem(File(path))
    // If findItem returns null, nothing is saved, but the flag below is still reset.
    if (item != null) {
        FileRepository.getInstance(this).saveItem(item, true)
    }
    // Resets the flag on the main thread, undoing the value doConvert set when the conversion
    // started.
    withContext(Dispatchers.Main) {
        StorageHelper.dirsChecked = false
    }
}
