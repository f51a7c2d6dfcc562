/*
 * Dispatches template editor UI events through one function object whose fixed action id picks the
 * branch: text entry, image deletion, the first-use guide, underline toggling, redo, toolbar
 * opening, selection changes and undo-icon state. Each branch casts the untyped argument to the
 * type that event supplies and works on the activity's editor view, guide container and tool
 * panels. Several branches first check the editor's crop mode and refuse to act while it is on.
 * The redo branch keeps the command manager's stacks and the view save-record helper's stacks
 * moving together.
 */
package R

import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.pages.TemplateEditorActivity
import all.documentreader.filereader.office.viewer.view.TemplateEditorGuideLayout
import android.lib.templatelib.editor.BaseTemplateItemView
import android.lib.templatelib.editor.TemplateBackgroundView
import android.lib.templatelib.editor.TemplateImageView
import android.lib.templatelib.editor.TemplateLineView
import android.lib.templatelib.editor.TemplateTextView
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import app.base.EdgeToEdgeActivity
import app.base.CallbackDispatcher
import app.core2.AppHelper
import app.pages.decor.ToastUtils
import app.pdf.actions.SwitchTask
import app.referrer.CapitalizeWord
import app.template.FormatType
import app.util3.StatusBarUtils
import app.util4.CommonUtils
import template.snapshot.EditCommand
import template.snapshot.TemplateSnapshot.SnapshotUtils

// Handles the template editor's UI callbacks; the action id selects which one.
class TemplateEditorCallback(
    val editorActivity: TemplateEditorActivity,
    val action: Int,
) : Function1<Any?, Any?> {

    /**
     * The argument's type depends on the action id, so a caller passing the wrong type for a
     * branch gets a ClassCastException from the cast. Every branch returns Unit.
     */
    override fun invoke(obj: Any?): Any? {
        val activity = editorActivity
        when (action) {
            0 -> {
                val text = obj as String
                // Empty text switches the editor back to mode 0 rather than applying an empty
                // string.
                if (TextUtils.isEmpty(text)) activity.setMode(0)
                else activity.applyText(text, true)
                return Unit
            }
            1 -> {
                val view = obj as LinearLayoutCompat
                // The tab mode is set before the crop check, so the tab changes even when the
                // deletion is refused.
                activity.setTabMode(5)
                val container = activity.editorView
                if (container != null && container.cropMode) {
                    ToastUtils.showIconToast(activity, activity.getString(R.string.template_editor_tap_back_to_exit_crop), R.drawable.ic_toast_warning)
                } else if ((container?.selectedView as? TemplateImageView) is TemplateImageView) {
                    activity.editorView?.deleteSelectedView()
                }
                return Unit
            }
            2 -> {
                val show = obj as Boolean
                if (show) {
                    // This handler is the single exit path for every failure below, each of which
                    // invokes it with false.
                    val dismiss = TemplateEditorActionHandler(activity, 1)
                    try {
                        val guideLayout = TemplateEditorGuideLayout(activity, TemplateEditorGuideDismisser(activity, dismiss))
                        activity.guideLayout = guideLayout
                        guideLayout.onStepLog = CapitalizeWord(1)
                        guideLayout.onStepChange = TemplateMenuCallback(activity, 6)
                        guideLayout.onSkip = { LazyInitAction(2).invoke(); Unit }
                        val guideContainer = activity.guideContainer
                        if (guideContainer != null) {
                            guideContainer.visibility = View.VISIBLE
                            // The guide is added as a MATCH_PARENT overlay, and the container is
                            // made visible first so it is not hidden.
                            guideContainer.addView(guideLayout, FrameLayout.LayoutParams(-1, -1))
                            guideLayout.showing = true
                            val guideActivity = guideLayout.activity
                            if (guideActivity is EdgeToEdgeActivity) {
                                val colorRes = R.color.color_bg_activity
                                val guideContext = guideLayout.context
                                // The status bar is recoloured only when the guide's activity
                                // draws edge to edge.
                                StatusBarUtils.setStatusBarColorAndAppearance(guideActivity, ContextCompat.getColor(guideContext, colorRes), true)
                            }
                            CommonUtils.logTemplate(AppHelper.decodeString("", ""))
                            val contentView = activity.contentView
                            // Top padding is cleared while the guide covers the content.
                            if (contentView != null) contentView.setPadding(0, 0, 0, 0)
                            val editorView = activity.editorView
                            // The step switch is delayed by 200 ms, presumably to let the editor
                            // lay out first. Without an editor view the guide is dismissed at
                            // once.
                            if (editorView != null) editorView.postDelayed(SwitchTask(1, activity, dismiss, guideLayout), 200L)
                            else dismiss.invoke(false)
                        }
                    } catch (error: Throwable) {
                        // Any exception while building or attaching the guide is swallowed after
                        // printing, so the editor keeps running without it.
                        error.printStackTrace()
                        dismiss.invoke(false)
                    }
                } else {
                    // A false argument hides the guide instead of creating one.
                    activity.hideGuide()
                }
                return Unit
            }
            3 -> {
                val button = obj as AppCompatImageView
                val editorView = activity.editorView
                val selected = editorView?.selectedView
                // Only a selected text view can take underline; for any other selection the button
                // is left as it is.
                if (selected is TemplateTextView) {
                    val wasSelected = button.isSelected
                    // The snapshot is taken before the change so the editor can record the text
                    // view's state before and after it.
                    val beforeShot = SnapshotUtils.captureSnapshot(selected)
                    if (wasSelected) {
                        // The button's selected state is kept equal to the underline flag, so each
                        // tap flips both together.
                        button.setSelected(false)
                        selected.underline = false
                    } else {
                        button.setSelected(true)
                        selected.underline = true
                    }
                    val afterShot = SnapshotUtils.captureSnapshot(selected)
                    // Both a state change and a format operation are recorded, the latter tagged
                    // as underline with the pre-change snapshot.
                    activity.editorView?.recordStateChange(selected, beforeShot, afterShot)
                    activity.editorView?.recordOperation(selected, FormatType.Format_Underline, beforeShot)
                }
                return Unit
            }
            4 -> {
                val button = obj as AppCompatImageView
                val container = activity.editorView
                if (container != null) {
                    // Crop mode is reset and left before redoing so the command does not run
                    // against a half-finished crop.
                    if (container.cropMode) container.resetCropAndExit()
                    val manager = container.commandManager
                    // An empty redo stack only logs; the selection is still cleared below.
                    if (manager.redoStack.isEmpty()) {
                        Log.d("TemplateLog", "CommandManager: can not redo\uff0credo stack is empty")
                    } else {
                        val redoStack = manager.redoStack
                        var redoError: Exception? = null
                        try {
                            // A successful redo moves the command from the redo stack to the undo
                            // stack; for example undo 2 and redo 1 become undo 3 and redo 0.
                            val command = redoStack.pop() as EditCommand
                            command.execute()
                            val undoStack = manager.undoStack
                            undoStack.push(command)
                            val undoSize = undoStack.size
                            val redoSize = redoStack.size
                            val redoMessage = "CommandManager: redo " + command.description + ", undo size =" + undoSize + " ,redo size =" + redoSize
                            Log.d("TemplateLog", redoMessage)
                            // Listeners are notified with code 3 only after the stacks have been
                            // updated.
                            manager.notifyChanged(3)
                        } catch (e: Exception) {
                            redoError = e
                        }
                        // On failure only the error is logged, and the save-record history is left
                        // untouched.
                        if (redoError != null) {
                            val errorMessage = "CommandManager: redo fail, error=" + redoError.message
                            Log.d("TemplateLog", errorMessage)
                            redoError.printStackTrace()
                        } else {
                            val recordHelper = container.viewSaveRecordHelper
                            val recordRedo = recordHelper.redoStack
                            // On success one save record moves from the record helper's redo stack
                            // to its undo stack and is added back to the saved records, mirroring
                            // the command stacks.
                            if (!recordRedo.isEmpty()) {
                                val restoredRecord = recordRedo.pop()
                                val undoStack = recordHelper.undoStack
                                undoStack.push(restoredRecord)
                                recordHelper.savedRecords.add(restoredRecord)
                                val totalSize = undoStack.size
                                val saveSize = recordHelper.savedRecords.size
                                val historyMessage = "ViewSaveRecordHelper: redo, total size =" + totalSize + ", save size=" + saveSize
                                Log.d("TemplateLog", historyMessage)
                            }
                        }
                    }
                    // The selection is cleared after every redo attempt, so tool panels do not
                    // stay tied to a view whose state may have changed.
                    container.setSelectedView(null)
                }
                return Unit
            }
            5 -> {
                val view = obj as LinearLayoutCompat
                // The tab mode is set before the crop check, as in the image-deletion branch.
                activity.setTabMode(1)
                val container = activity.editorView
                if (container != null && container.cropMode) {
                    ToastUtils.showIconToast(activity, activity.getString(R.string.template_editor_tap_back_to_exit_crop), R.drawable.ic_toast_warning)
                } else {
                    activity.setToolbarVisible(true)
                    val slideOffset = activity.containerView
                    if (slideOffset != null) {
                        val anchor = activity.anchorView
                        // An anchor that is missing or not yet measured gives an inset of 0; an
                        // anchor measured at 120 px gives applyInsets(120, 0, null).
                        val anchorHeight = if (anchor != null) anchor.measuredHeight else 0
                        slideOffset.applyInsets(anchorHeight, 0, null)
                    }
                }
                return Unit
            }
            6 -> {
                val selected = obj as BaseTemplateItemView?
                var selectedCategory = ""
                // A null argument means nothing is selected, so no category is logged.
                if (selected != null) {
                    if (selected is TemplateTextView) {
                        selectedCategory = AppHelper.decodeString("", "")
                    } else if (selected is TemplateImageView) {
                        selectedCategory = AppHelper.decodeString("", "")
                    } else if (selected is TemplateLineView) {
                        selectedCategory = AppHelper.decodeString("", "")
                    } else {
                        selectedCategory = ""
                    }
                    // Selections other than text, image or line keep an empty category and log
                    // nothing here.
                    if (selectedCategory.length > 0) CommonUtils.logTemplate(AppHelper.decodeString("", "") + selectedCategory)
                }

                if (selected is TemplateTextView) {
                    val label = when (selected.getViewFrom()) {
                        1 -> AppHelper.decodeString("", "")
                        2 -> AppHelper.decodeString("", "")
                        else -> AppHelper.decodeString("", "")
                    }
                    // The same activity font style value is read for text and image selections.
                    val fontLabel = when (activity.fontStyle) {
                        1 -> AppHelper.decodeString("", "")
                        2 -> AppHelper.decodeString("", "")
                        3 -> AppHelper.decodeString("", "")
                        4 -> AppHelper.decodeString("", "")
                        else -> ""
                    }
                    // A style label is logged only when both labels are non-empty. A font style
                    // outside 1 to 4 gives an empty label, so the log is skipped.
                    if (label.length > 0 && fontLabel.length > 0) {
                        val builder = StringBuilder()
                        CallbackDispatcher.appendDecodedChar("", "", builder, label, '_')
                        CommonUtils.logTemplate(builder.append(fontLabel).toString())
                    }
                    activity.updateTextTools()
                    // The text-size callback is set again on each selection of this text view,
                    // replacing any handler set before.
                    selected.onTextSizeChange = TemplateEditorActionHandler(activity, 8)
                } else if (selected is TemplateImageView) {
                    val label = when (selected.getViewFrom()) {
                        1 -> AppHelper.decodeString("", "")
                        2 -> AppHelper.decodeString("", "")
                        else -> AppHelper.decodeString("", "")
                    }
                    // Image selections also map their label from the activity's font style value,
                    // using codes 1 to 4 as for text.
                    val shapeLabel = when (activity.fontStyle) {
                        1 -> AppHelper.decodeString("", "")
                        2 -> AppHelper.decodeString("", "")
                        3 -> AppHelper.decodeString("", "")
                        4 -> AppHelper.decodeString("", "")
                        else -> ""
                    }
                    if (label.length > 0 && shapeLabel.length > 0) {
                        val builder = StringBuilder()
                        CallbackDispatcher.appendDecodedChar("", "", builder, label, '_')
                        CommonUtils.logTemplate(builder.append(shapeLabel).toString())
                    }
                    activity.updateImageTools()
                } else if (selected is TemplateLineView) {
                    activity.updateLineTools()
                } else {
                    // No selection, a background view or any other item type falls back to the
                    // default tools.
                    activity.updateDefaultTools()
                }

                val prefix = AppHelper.decodeString("", "")
                // This label covers background views as well, which the earlier category logging
                // does not.
                val stateLabel = if (selected != null) {
                    if (selected is TemplateTextView) AppHelper.decodeString("", "")
                    else if (selected is TemplateImageView) AppHelper.decodeString("", "")
                    else if (selected is TemplateBackgroundView) AppHelper.decodeString("", "")
                    else if (selected is TemplateLineView) AppHelper.decodeString("", "")
                    else AppHelper.decodeString("", "")
                } else AppHelper.decodeString("", "")
                val message = prefix + stateLabel
                Log.d("TemplateLog", message)
                return Unit
            }
            else -> {
                // Any action id not matched above treats the argument as whether an undo is
                // possible.
                val change = obj as Boolean
                val selectionState = activity.iconView
                if (selectionState != null) {
                    // True shows the active undo icon and false the disabled one. A missing icon
                    // view leaves the display unchanged.
                    val iconResId = if (change) R.drawable.ic_template_btn_undo else R.drawable.ic_template_btn_undo_dis
                    selectionState.setImageResource(iconResId)
                }
                return Unit
            }
        }
    }
}
