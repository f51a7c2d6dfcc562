/*
 * Runs the cleanup chosen by the numeric kind when a dialog closes. Most branches write one bit
 * into the host activity through DialogFlagSink, and that write is skipped when the activity does
 * not implement it. Several bits depend on fields that ClickHandler or the dialog set before
 * dismissal, such as actionTaken, dismissPending or dismissSilently.
 */
package app.dialog

import all.documentreader.filereader.office.viewer.scan.ObvaLiaActivity
import android.content.DialogInterface
import app.dialog2.DialogFlagSink
import app.click.FeedbackDialog
import app.click.InfoDialog
import app.click.ReviewDialog
import app.click.SelectionPanel
import app.common.AppState
import app.rating.BaseDialog as LanguageDialog
import app.storage5.StorageAccessActivity
import app.ui.dialogs.AlertBuilder
import kotlin.jvm.internal.Ref

/**
 * target must be the type that kind casts to. Any kind above 7 expects a Ref.BooleanRef.
 */
class DismissHandler(
    val target: Any,
    val kind: Int
) : DialogInterface.OnDismissListener {

    override fun onDismiss(dialog: DialogInterface?) {
        when (kind) {
            0 -> {
                // The bit is true only when tracking is suppressed and the dialog was not closed
                // through its button.
                val host = target as OnboardingDialog
                // The host activity keeps one bit per dialog type
                (host.activity as? DialogFlagSink)?.setFlag(
                    524288, host.suppressTracking && !host.dismissPending)
                val listener = host.listener
                // A dismissal that did not come from the button releases the activity's reference
                // to this dialog.
                if (listener != null && !host.dismissPending) {
                    listener.getPopActivity().onboardingDialog = null
                }
            }
            // The action dialog is shown again whenever it is dismissed.
            1 -> { target as FileActionDialog; target.show() }
            2 -> {
                val host = target as FeedbackDialog
                (host.activity as? DialogFlagSink)?.setFlag(
                    64, !host.actionTaken && !host.dismissSilently)
                // The silent marker lasts for one dismissal and is reset so the next close reports
                // normally.
                if (host.dismissSilently) {
                    host.dismissSilently = false
                }
                host.onDismissed?.invoke()
            }
            3 -> {
                val host = target as InfoDialog
                (host.activity as? DialogFlagSink)?.setFlag(
                    8388608, !host.actionTaken)
            }
            4 -> {
                val host = target as ReviewDialog
                (host.activity as? DialogFlagSink)?.setFlag(
                    512, !host.actionTaken && !host.dismissSilently)
                if (host.dismissSilently) {
                    host.dismissSilently = false
                }
                host.onDismissed?.invoke()
            }
            5 -> {
                // The bit is true only for a cancelled panel whose restoreFlag is set.
                val host = target as SelectionPanel
                (host.activity as? DialogFlagSink)?.setFlag(
                    1048576, host.restoreFlag && host.isCanceled)
            }
            6 -> {
                // The showing marker is cleared, and this bit is set to true on every dismissal.
                AppState.dialogShowing = false
                ((target as LanguageDialog).activity as? DialogFlagSink)?.setFlag(8, true)
            }
            7 -> {
                target as AlertBuilder
                if (target.pendingResult != null) {
                    ObvaLiaActivity.Launcher
                }
                // The pending result is cleared on every dismissal.
                target.pendingResult = null
            }
            else -> {
                val callback = StorageAccessActivity.onPermissionResult
                // If the ref is still false, the callback gets false once and is then cleared, so
                // it cannot fire twice.
                if (!(target as Ref.BooleanRef).element) {
                    callback?.invoke(false)
                    StorageAccessActivity.onPermissionResult = null
                }
            }
        }
    }
}
