package app.debug.listeners

import all.documentreader.filereader.office.viewer.utils.debug.DebActivity
import android.view.View

// The debug panel's rows (DebugPanelAdapter) that open one of the panel's own dialogs or states.

/** Opens the status sheet of the given type. */
class AppOpCode(val adapter: DebugPanelAdapter, val type: Int) : View.OnClickListener {
    override fun onClick(v: View?) = adapter.showBottomSheet(type)
}

/** Opens the message dialog in the given mode. */
class AppOpMode(val adapter: DebugPanelAdapter, val mode: Int) : View.OnClickListener {
    override fun onClick(v: View?) = adapter.showMessageDialog(mode)
}

/** Opens the confirm dialog: 0 the confirming one, else the plain one. */
class ResetClickListener(val adapter: DebugPanelAdapter, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) = adapter.showConfirmDialog(kind == 0)
}

/** Opens the info dialog. */
class AdRequest2(val adapter: DebugPanelAdapter, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) = adapter.showInfoDialog()
}

/** Shows the conversion panel's countdown (0) or its retry state. */
class RefreshClickListener(val adapter: DebugPanelAdapter, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (kind == 0) adapter.loader.showCountdown() else adapter.loader.showRetry()
    }
}

/** Closes the conversion panel: its dialog (0) or its loading state. */
class SortOrderClickListener(val activity: DebActivity, val adapter: DebugPanelAdapter, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (kind == 0) adapter.loader.hideDialog() else adapter.loader.hideLoading()
    }
}
