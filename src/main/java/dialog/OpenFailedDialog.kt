/*
 * A DialogFragment whose AlertDialog has a single Close button. Close dismisses the fragment and
 * then calls the listener. newInstance puts the values straight into fields on the new instance.
 */
package dialog

import all.documentreader.filereader.office.viewer.R
import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/**
 * Tells the reader that the file could not be opened; closing it closes the viewer through
 * [OnCloseListener]. [position] says where the opening failed (kept for the event log).
 */
class OpenFailedDialog : DialogFragment() {
    interface OnCloseListener {
        fun onClose()
    }

    var isExternalOpen = false
    var position = 0
    var listener: OnCloseListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The flag is set on the fragment, so back presses and taps outside cannot close the
        // dialog; Close is the only way out.
        isCancelable = false
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.open_failed_title)
            .setMessage(R.string.open_failed_message)
            .setPositiveButton(R.string.viewer_close) { _, _ -> close() }
            .create()
    }

    private fun close() {
        // This dismisses even after the host's state has been saved, where a plain dismiss would
        // throw.
        dismissAllowingStateLoss()
        listener?.onClose()
    }

    fun showDialog(manager: FragmentManager) {
        // show would throw once state is saved, and a fragment that is already added would be
        // added twice, so both cases simply return.
        if (manager.isStateSaved || isAdded) return
        show(manager, TAG)
    }

    companion object {
        /**
         * The fragment tag that show uses.
         */
        const val TAG = "OpenFailedDialog"

        fun newInstance(isExternalOpen: Boolean, position: Int, listener: OnCloseListener): OpenFailedDialog =
            OpenFailedDialog().apply {
                this.isExternalOpen = isExternalOpen
                this.position = position
                this.listener = listener
            }
    }
}
