package dialogs

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import java.text.DateFormat
import java.util.Date

/** Shows a stored time (the debug panel's saved timestamp) as a date and time. */
class TimestampDialogFragment : DialogFragment() {
    /** The time shown, in ms; 0 shows the time the dialog opens. */
    var startTime = 0L

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val time = if (startTime > 0L) startTime else System.currentTimeMillis()
        return AlertDialog.Builder(requireContext())
            .setMessage(DateFormat.getDateTimeInstance().format(Date(time)))
            .create()
    }

    fun showDialog(manager: FragmentManager) {
        if (!manager.isStateSaved) show(manager, "timestamp")
    }
}
