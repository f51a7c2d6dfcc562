/*
 * Handles one kind of template-editor click, chosen by the clickType given at construction, and
 * casts param to the type that branch expects, so a mismatched argument throws ClassCastException.
 * The branches forward a selection, refresh the preview, pick a toast from substrings of a path,
 * flip the selected image vertically, toggle italic on selected text, undo the last edit, or apply
 * a float progress value. The flip and italic branches take snapshots before the change so the
 * editor's history can revert it. Undo pops the command stack and the view record stack in step,
 * so both must have been pushed together.
 */
package R

import all.documentreader.filereader.office.viewer.pages.TemplateEditorActivity
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Typeface
import android.lib.templatelib.editor.TemplateImageView
import android.lib.templatelib.editor.TemplateTextView
import android.util.Log
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import app.core2.AppHelper
import app.template.FormatType
import app.template.ViewRecord
import template.snapshot.EditCommand
import template.snapshot.TemplateSnapshot
import app.pages.decor.ToastUtils
import app.util4.CommonUtils

class TemplateEditorActionHandler(private val activity: TemplateEditorActivity, private val clickType: Int) : Function1<Any?, Unit> {
    override fun invoke(param: Any?) {
        when (clickType) {
            0 -> {
                // The int is passed on as a selection index; clickType 2 passes a color value the
                // same way.
                val alignIndex = param as Int
                activity.onItemSelected(alignIndex)
            }

            1 -> {
                // The cast only checks the argument type; the preview is refreshed whatever the
                // flag holds.
                param as Boolean
                activity.refreshPreview()
            }

            2 -> {
                val color = param as Int
                activity.onItemSelected(color)
            }

            3 -> {
                val pdfPath = param as String
                // The substrings are tested in order, so a path that matches both takes the first
                // toast. All three toasts use the same icon with different messages.
                if (pdfPath.contains(AppHelper.decodeString("", ""), false)) {
                    CommonUtils.logTemplate(AppHelper.decodeString("", ""))
                    ToastUtils.showIconToast(activity, activity.getString(2131756117), 2131166306)
                } else if (pdfPath.contains(AppHelper.decodeString("", ""), false)) {
                    CommonUtils.logTemplate(AppHelper.decodeString("", ""))
                    ToastUtils.showIconToast(activity, activity.getString(2131755278), 2131166306)
                } else {
                    CommonUtils.logTemplate(AppHelper.decodeString("", ""))
                    ToastUtils.showIconToast(activity, activity.getString(2131755944), 2131166306)
                }
            }

            4 -> { // 垂直镜像
                param as LinearLayoutCompat
                activity.selectTool(4)
                val templateEditor = activity.editorView
                // In crop mode the flip is refused with a toast and the inset update below is
                // skipped too. With no editor, the check is false and only the insets are updated.
                if (templateEditor?.cropMode == true) {
                    ToastUtils.showIconToast(activity, activity.getString(2131755316), 2131166306)
                } else {
                    val selectedView = templateEditor?.getSelectedView()

                    if (selectedView is TemplateImageView) {
                        // 垂直镜像使用 Matrix 变换，然后使用 setBitmap() 应用变换后的 Bitmap
                        val prevSnapshot = TemplateSnapshot.SnapshotUtils.captureSnapshot(selectedView)

                        // 获取原始 Bitmap
                        val originalBitmap = selectedView.bitmap
                        // A missing or recycled bitmap skips the flip, but the snapshots and
                        // records below are still taken, with identical before and after states.
                        if (originalBitmap != null && !originalBitmap.isRecycled) {
                            try {
                                // 创建 Matrix 进行垂直翻转
                                val matrix = Matrix()
                                // Scaling y by -1 mirrors the rows above the top edge, and
                                // translating by the height brings them back into view. Example
                                // with height 100: row 0 moves to 100 and row 100 moves to 0.
                                matrix.setScale(1f, -1f)
                                matrix.postTranslate(0f, originalBitmap.height.toFloat())

                                // 应用变换
                                val flippedBitmap = Bitmap.createBitmap(
                                    originalBitmap, 0, 0, originalBitmap.width, originalBitmap.height,
                                    matrix, true
                                )

                                // 更新图片显示
                                selectedView.setBitmap(flippedBitmap)

                                // 切换镜像状态
                                selectedView.isVerticalMirrored = !selectedView.isVerticalMirrored
                            } catch (e: Throwable) {
                                // On failure the mirror flag is left as it was, so it still
                                // matches the displayed bitmap.
                                e.printStackTrace()
                            }
                        }

                        // This is taken after setBitmap and the flag toggle, so the recorded
                        // change covers both.
                        val nextSnapshot = TemplateSnapshot.SnapshotUtils.captureSnapshot(selectedView)

                        // 记录状态变更
                        activity.editorView?.recordStateChange(selectedView, prevSnapshot, nextSnapshot)

                        activity.editorView?.recordOperation(
                            selectedView,
                            FormatType.VFlip,
                            prevSnapshot
                        )
                    }

                    // The bottom panel's measured height becomes the inset, or 0 when there is no
                    // panel.
                    activity.containerView?.applyInsets(
                        activity.bottomPanel?.measuredHeight ?: 0,
                        0,
                        null
                    )
                }
            }

            5 -> {
                param as AppCompatImageView
                activity.setMenuVisible(false)
            }

            6 -> {
                // The button's selected state tracks italic, and its state before the click
                // decides which way the style is toggled.
                val clickedButton: View = param as AppCompatImageView
                val templateEditor = activity.editorView
                val selectedView = templateEditor?.getSelectedView()

                if (selectedView is TemplateTextView) {
                    val isBoldSelected = clickedButton.isSelected
                    val prevSnapshot = TemplateSnapshot.SnapshotUtils.captureSnapshot(selectedView)

                    if (isBoldSelected) {
                        clickedButton.isSelected = false
                        // Turning italic off keeps bold when the font is bold. Example: bold
                        // italic text becomes BOLD, and italic-only text becomes NORMAL.
                        val currentStyle = if (selectedView.fontInfo?.isBold == true) Typeface.BOLD else Typeface.NORMAL
                        selectedView.changeTypefaceStyle(
                            currentStyle,
                            TemplateEditorTask(selectedView, activity, prevSnapshot, 1)
                        )
                    } else {
                        clickedButton.isSelected = true
                        val isBold = selectedView.fontInfo?.isBold == true
                        // hasBoldItalic is what decides the combined style; when it is false the
                        // bold button is cleared.
                        val isItalic = selectedView.fontInfo?.hasBoldItalic() == true
                        if (!isItalic) {
                            activity.boldButton?.isSelected = false
                        }

                        // Example: text that is bold but without hasBoldItalic gets plain ITALIC
                        // and loses bold, which is why the bold button was deselected above.
                        val typefaceStyle = if (isBold && isItalic) Typeface.BOLD_ITALIC else Typeface.ITALIC
                        selectedView.changeTypefaceStyle(
                            typefaceStyle,
                            TemplateEditorTask(selectedView, activity, prevSnapshot, 1)
                        )
                    }
                }
            }

            7 -> { // 撤销
                param as AppCompatImageView
                val templateEditor = activity.editorView
                if (templateEditor != null) {
                    // Any crop in progress is reset and left before undoing, so the undo acts on
                    // the uncropped view.
                    if (templateEditor.cropMode) {
                        templateEditor.resetCropAndExit()
                    }
                    val commandManager = templateEditor.commandManager
                    val undoResult: Pair<Boolean, EditCommand?>
                    // With nothing to undo, the result is (false, null) and the view records are
                    // left alone.
                    if (commandManager.undoStack.isEmpty()) {
                        Log.d("TemplateLog", "CommandManager: can not undo\uff0cundo stack is empty")
                        undoResult = Pair(false, null)
                    } else {
                        val undoStack = commandManager.undoStack
                        undoResult = try {
                            // The command is popped, undone, then moved to the redo stack so it
                            // can be reapplied. Any exception is logged and reported as (false,
                            // null).
                            val command = undoStack.pop() as EditCommand
                            command.undo()
                            commandManager.redoStack.push(command)
                            Log.d(
                                "TemplateLog",
                                "CommandManager: undo " + command.getDescription() + ", undo size =" + undoStack.size
                            )
                            commandManager.notifyChanged(2)
                            Pair(true, command)
                        } catch (e: Exception) {
                            Log.d("TemplateLog", "CommandManager: undo fail, error=" + e.message)
                            e.printStackTrace()
                            Pair(false, null)
                        }
                    }
                    val (success, executedCommand) = undoResult
                    if (success && executedCommand != null) {
                        val targetView = executedCommand.getTargetView()
                        val viewHelper = templateEditor.viewSaveRecordHelper
                        val recordStack = viewHelper.undoStack
                        // Only after a successful undo is one view record popped to match the
                        // command. If the record stack is empty, nothing more happens.
                        if (!recordStack.isEmpty()) {
                            val record = recordStack.pop() as ViewRecord
                            val saveRecords = viewHelper.savedRecords
                            // A record missing from savedRecords is replaced by a new one for the
                            // command's target view with the same operate type; one already saved
                            // is removed. The popped record then goes to the redo stack either
                            // way.
                            if (!saveRecords.contains(record)) {
                                saveRecords.add(ViewRecord.Factory.create(targetView, record.operateType))
                            } else {
                                saveRecords.remove(record)
                            }
                            viewHelper.redoStack.push(record)
                            Log.d(
                                "TemplateLog",
                                "ViewSaveRecordHelper: undo, total size =" + recordStack.size + ", save size=" + saveRecords.size
                            )
                        }
                    }
                    // Selection is cleared after every undo attempt once an editor exists,
                    // including a failed one.
                    templateEditor.setSelectedView(null)
                }
            }

            else -> {
                // Every clickType other than 0 to 7 lands here and must pass a Float.
                val size = param as Float
                val panelView = activity.seekBarLayout
                // Values that arrive while the seek bar panel is missing or hidden are ignored.
                if (panelView == null || panelView.getVisibility() != View.VISIBLE) {
                    return
                }

                activity.currentProgress = size
                // The seek bar takes the value cut to an int, while currentProgress and
                // applyProgress keep the float. Example: 42.7 shows as 42.
                activity.previewSeekBar?.setProgress(size.toInt())
                activity.applyProgress(size)
            }
        }
    }
}
