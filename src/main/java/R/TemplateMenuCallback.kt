/*
 * Second kind-dispatched callback for TemplateEditorActivity. Its events cover background loading,
 * insets for the bottom panel, tool rows by selection type, the text input dialog, leaving the
 * editor, bold toggling and item arrangement. Kind 1 passes a new TemplateEditorCallback2 with
 * kind 8 to applyInsets as its completion, which links this class to that one's crop branch. The
 * bold path captures a TemplateSnapshot before the edit and hands it to the completion object
 * given to changeTypefaceStyle.
 */
package R

import all.documentreader.filereader.office.viewer.pages.TemplateEditorActivity
import android.lib.templatelib.editor.BaseTemplateItemView
import android.lib.templatelib.editor.TemplateTextView
import android.text.TextUtils
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import app.core2.AppHelper
import app.util4.CommonUtils
import app.filedata.FeatureFunnel
import app.pdf.actions.NoteInputDialog
import app.base.CallbackDispatcher
import app.dispatch2.LifecycleAction
import template.snapshot.TemplateSnapshot

class TemplateMenuCallback(
    val activity: TemplateEditorActivity,
    val kind: Int,
) : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        when (this.kind) {

            // An empty background path falls back to tab 0 instead of loading anything.
            0 -> {
                val bgPath = p1 as String
                val activity2 = this.activity
                if (!TextUtils.isEmpty(bgPath)) {
                    activity2.loadBackground(bgPath, false)
                } else activity2.selectTab(0)
            }

            // Nothing happens when the activity has no containerView. A missing bottom panel
            // counts as a height of 0.
            1 -> {
                val editorView = p1 as LinearLayoutCompat
                val activity2 = this.activity
                val animationController = activity2.containerView
                if (animationController != null) {
                    val templateEditorView = activity2.bottomPanel
                    animationController.applyInsets(
                        (if (templateEditorView != null) templateEditorView.measuredHeight else 0),
                        0,
                        TemplateEditorCallback2(activity2, 8),
                    )
                }
            }

            // Picks the tool row from the selection type: 2 shows text tools, 4 shows image tools,
            // and any other value, such as 0 or 3, shows the main tools.
            6 -> {
                val p = p1 as Int
                val activity2 = this.activity
                if (p != 2) {
                    if (p != 4) activity2.showMainTools()
                    else activity2.showImageTools()
                } else activity2.showTextTools()
            }

            7 -> {
                this.activity.selectTab(p1 as Int)
            }

            2 -> {
                val ivType = p1 as AppCompatImageView
                this.activity.showColorPanel(false)
            }

            // Opens a fresh text input dialog, after logging the template type when it is one of
            // types 1 to 4.
            5 -> {
                val editorView = p1 as LinearLayoutCompat
                val activity2 = this.activity
                val type = activity2.templateType
                var name = ""
                if (type == 1) name = AppHelper.decodeString("", "")
                else if (type == 2) name = AppHelper.decodeString("", "")
                else if (type == 3) name = AppHelper.decodeString("", "")
                else if (type == 4) name = AppHelper.decodeString("", "")
                if (name.isNotEmpty()) {
                    val builder = StringBuilder()
                    // The logged text is built in builder: appendDecoded adds its part together
                    // with name, then a decoded suffix is appended.
                    CallbackDispatcher.appendDecoded("", "", name, builder)
                    CommonUtils.logTemplate(
                        builder.append(AppHelper.decodeString("", "")).toString(),
                    )
                }
                FeatureFunnel.addFlag(1)
                // Any earlier input dialog is dismissed before a new one replaces it in
                // activity2.inputDialog, so only the newest dialog stays referenced.
                val dialog = activity2.inputDialog
                if (dialog != null) {
                    dialog.dismiss()
                }
                val newDialog =
                    NoteInputDialog(activity2, TemplateTextListener(activity2))
                newDialog.suppressCallback = newDialog.suppressCallback
                // Window layout and content view are applied before bindViews, so the views exist
                // when the dialog binds them.
                newDialog.applyWindowLayout()
                newDialog.setContentView(2131493193)
                newDialog.bindViews()
                activity2.inputDialog = newDialog
                // The dismiss listener is attached before the dialog is shown, so every way the
                // dialog can close reaches EditorDismissListener.
                newDialog.setOnDismissListener(EditorDismissListener(activity2, 0))
                val shownDialog = activity2.inputDialog
                if (shownDialog != null) {
                    shownDialog.show()
                }
            }

            // Logs the template type the same way as kind 5, then closes the result panel before
            // exiting the editor.
            4 -> {
                val ivType = p1 as AppCompatImageView
                val activity2 = this.activity
                val analytics = activity2.templateType
                var name = ""
                if (analytics == 1) name = AppHelper.decodeString("", "")
                else if (analytics == 2) name = AppHelper.decodeString("", "")
                else if (analytics == 3) name = AppHelper.decodeString("", "")
                else if (analytics == 4) name = AppHelper.decodeString("", "")
                if (name.isNotEmpty()) CommonUtils.logTemplate(
                    AppHelper.decodeString("", "") + name,
                )
                activity2.closeResultPanel()
                activity2.exitEditor()
            }

            // Toggles bold on the selected TemplateTextView and keeps italic when the font allows
            // it. Any other selection is ignored.
            3 -> {
                val textType = p1 as AppCompatImageView
                val activity2 = this.activity
                val templateEditorView = activity2.editorView
                val selectedElement = templateEditorView?.selectedView
                if (selectedElement is TemplateTextView) {
                    val isTypeOn = textType.isSelected
                    val h1 = TemplateSnapshot.SnapshotUtils.captureSnapshot(selectedElement)
                    // Turning bold off passes style 2 when the font is italic and 0 otherwise, so
                    // only the bold part is removed.
                    if (isTypeOn) {
                        textType.isSelected = false
                        val fontInfo = selectedElement.fontInfo
                        selectedElement.changeTypefaceStyle(
                            if (fontInfo?.isItalic == true) 2 else 0,
                            TemplateEditorTask(selectedElement, activity2, h1, 0),
                        )
                    } else {
                        textType.isSelected = true
                        val fontInfo2 = selectedElement.fontInfo
                        val isItalic = fontInfo2?.isItalic ?: false
                        val fontInfo3 = selectedElement.fontInfo
                        val hasBoldItalic = fontInfo3?.hasBoldItalic() ?: false
                        // Turning bold on passes style 3 only if the font is italic and has a
                        // bold-italic face, and 1 otherwise. For example, an italic font without
                        // bold-italic gets 1.
                        val style = if (isItalic && hasBoldItalic) 3 else 1
                        // Without a bold-italic face the italic flag cannot be kept, so the italic
                        // button is cleared to match the style just chosen.
                        if (!hasBoldItalic) {
                            activity2.italicButton?.isSelected = false
                        }
                        selectedElement.changeTypefaceStyle(
                            style,
                            LifecycleAction(selectedElement, activity2, h1, 1),
                        )
                    }
                }
            }

            else -> {
                // Any kind not listed above, including values from 8 up, arranges the item with
                // mode 2.
                val deviceType = p1 as BaseTemplateItemView
                TemplateEditorActivity.arrangeItem(deviceType, 2)
            }

        }
    }
}
