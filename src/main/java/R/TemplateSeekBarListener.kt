/*
 * Connects a font-size seek bar to the template editor and records undo history. Binding the bar
 * remembers the current size and snapshots the selected text view. Each progress change applies
 * the size to the editor and to the selected text view. The first user change that alters the size
 * records the before and after states plus a Size operation, then drops the snapshot, so no
 * further history is recorded until the bar is bound again.
 */
package R

import app.core2.AppHelper
import all.documentreader.filereader.office.viewer.pages.TemplateEditorActivity
import all.documentreader.filereader.office.viewer.wps.pdf.view.PreviewSeekBar
import android.annotation.SuppressLint
import android.lib.templatelib.editor.TemplateTextView
import app.pdf.actions.SeekBarCallback
import app.template.FormatType
import template.snapshot.TemplateSnapshot
import app.core2.DownloadHelper

class TemplateSeekBarListener(editor: TemplateEditorActivity) : SeekBarCallback {
    val editor: TemplateEditorActivity = editor
    override fun onSeekBarBound(seekBar: PreviewSeekBar?) {
        DownloadHelper.decodeString("", "")
        // lastFontSize is the baseline for the change check. The snapshot is taken only when the
        // selection is a TemplateTextView.
        this.lastFontSize = this.editor.getFontSize()
        val baseTemplateItemView = this.editor.editorView?.getSelectedView()
        if (baseTemplateItemView is TemplateTextView) {
            this.snapshot = TemplateSnapshot.SnapshotUtils.captureSnapshot(baseTemplateItemView)
        }
    }

    @SuppressLint("")
    override fun onProgressChanged(progress: Int, fromUser: Boolean) {
        // The progress value is used directly as the size, so progress 18 sets 18f.
        val f = progress.toFloat()
        this.editor.updateFontSize(f)
        this.editor.setFontSize(f)
        val baseTemplateItemView2 = this.editor.editorView?.getSelectedView()
        if (baseTemplateItemView2 is TemplateTextView) {
            baseTemplateItemView2.scaleTextSize(this.editor.getFontSize())
            val before = this.snapshot
            // History needs a snapshot, a user-made move and a size that differs from the bound
            // value, so changes the program makes itself never record history.
            if (before != null && fromUser && this.lastFontSize != this.editor.getFontSize()) {
                val after = TemplateSnapshot.SnapshotUtils.captureSnapshot(baseTemplateItemView2)
                this.editor.editorView?.recordStateChange(baseTemplateItemView2, before, after)
                this.snapshot = null
                this.editor.editorView?.recordOperation(baseTemplateItemView2, FormatType.Size, before)
            }
        }
    }

    /**
     * These start with no snapshot and the editor's size at construction, and onSeekBarBound
     * resets both.
     */
    var snapshot: TemplateSnapshot? = null
    var lastFontSize: Float = editor.getFontSize()
}
