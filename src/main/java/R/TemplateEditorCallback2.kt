/*
 * Routes one editor event, picked by kind, to TemplateEditorActivity. The events cover tab
 * selection, a deferred layout refresh, returning to the main tools, the font panel, strikethrough
 * toggling with undo snapshots, sharing an exported file, closing a dialog, item arrangement, and
 * starting or finishing an image crop. Each branch casts p1 to the type its caller passes, and a
 * wrong type throws ClassCastException. State lives on the activity and its editorView. The
 * branches re-read editorView before each use, and when it is null they skip the editor-specific
 * steps.
 */
package R

import all.documentreader.filereader.office.viewer.pages.TemplateEditorActivity
import android.lib.templatelib.editor.BaseTemplateItemView
import android.lib.templatelib.editor.TemplateImageView
import android.lib.templatelib.editor.TemplateTextView
import android.text.TextUtils
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import app.core2.AppHelper
import app.pages.decor.ToastUtils
import app.util4.CommonUtils
import app.documents.process.shareFileWithoutSelf
import app.template.FormatType
import template.snapshot.TemplateSnapshot
import java.io.File

/**
 * Dispatcher for template-editor callbacks; [kind] selects the action.
 */
class TemplateEditorCallback2(
    val activity: TemplateEditorActivity,
    val kind: Int,
) : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        // Set only by branch 4 and the crop branch, from the editor's current selection; it stays
        // null when there is no editor.
        var selectedElement: BaseTemplateItemView? = null
        when (this.kind) {
            0 -> {
                activity.selectTab(p1 as Int)
            }

            // The ViewGroup argument is not used; the event only acts as a trigger for a pending
            // layout.
            1 -> {
                val p = p1 as ViewGroup
                val activity2 = this.activity
                // The flag is cleared before updateLayout runs, so repeated callbacks refresh the
                // layout at most once per pending request.
                if (activity2.layoutPending) {
                    activity2.layoutPending = false
                    activity2.updateLayout()
                }
            }

            // Leaves any active crop without applying it, then clears the selection so that the
            // main tool row matches an editor with nothing selected.
            2 -> {
                val editorView = p1 as LinearLayoutCompat
                val activity2 = this.activity
                val templateEditorView = activity2.editorView
                if (templateEditorView != null && templateEditorView.cropMode) {
                    templateEditorView.resetCropAndExit()
                }
                val templateEditorView2 = activity2.editorView
                if (templateEditorView2 != null) {
                    templateEditorView2.selectedView = null
                }
                activity2.showMainTools()
            }

            3 -> {
                val ivType = p1 as AppCompatImageView
                this.activity.showFontPanel(false)
            }

            // Toggles strikethrough on the selected text item. Nothing happens unless the
            // selection is a TemplateTextView.
            4 -> {
                val ivType = p1 as AppCompatImageView
                val activity2 = this.activity
                val templateEditorView = activity2.editorView
                if (templateEditorView != null) {
                    selectedElement = templateEditorView.selectedView
                }
                if (selectedElement is TemplateTextView) {
                    // The button's selected state is taken as the current strikethrough state, and
                    // both are flipped together so they stay in step.
                    val isTypeStrike = ivType.isSelected
                    // The snapshot taken before the change, h1, and the one after it, h2, bracket
                    // the edit. recordStateChange gets both, and recordOperation gets only the
                    // earlier one.
                    val h1 = TemplateSnapshot.SnapshotUtils.captureSnapshot(selectedElement)
                    if (isTypeStrike) {
                        ivType.isSelected = false
                        selectedElement.strikethrough = false
                    } else {
                        ivType.isSelected = true
                        selectedElement.strikethrough = true
                    }
                    val h2 = TemplateSnapshot.SnapshotUtils.captureSnapshot(selectedElement)
                    val templateEditorView2 = activity2.editorView
                    if (templateEditorView2 != null) {
                        templateEditorView2.recordStateChange(selectedElement, h1, h2)
                    }
                    val templateEditorView3 = activity2.editorView
                    if (templateEditorView3 != null) {
                        templateEditorView3.recordOperation(
                            selectedElement,
                            FormatType.Format_Strikethrough,
                            h1,
                        )
                    }
                }
            }

            // p is the path of an exported file. An empty path returns the user to tab 0, a path
            // with no file behind it shows a toast, and an existing file is shared.
            5 -> {
                val p = p1 as String
                val activity2 = this.activity
                if (!TextUtils.isEmpty(p)) {
                    if (!File(p).exists()) {
                        ToastUtils.showIconToast(
                            activity2,
                            activity2.getString(2131755386),
                            2131166121,
                        )
                    } else {
                        activity2.hidePanels()
                        val type = activity2.templateType
                        var name = ""
                        if (type == 1) name = AppHelper.decodeString("", "")
                        else if (type == 2) name = AppHelper.decodeString("", "")
                        else if (type == 3) name = AppHelper.decodeString("", "")
                        else if (type == 4) name = AppHelper.decodeString("", "")
                        if (name.isNotEmpty()) CommonUtils.logTemplate(
                            AppHelper.decodeString("", "") + name,
                        )
                        // The share title is built from two values: the string resource fileType
                        // and realShareType.
                        val fileType = activity2.getString(2131755083)
                        val realShareType = AppHelper.decodeString("", "")
                        val fileTitle = activity2.getString(2131755123, fileType, realShareType)
                        // The share runs through AppHelper.startCoroutine with the activity as the
                        // first argument, so it does not block this click handler.
                        AppHelper.startCoroutine(
                            activity2,
                            null,
                            { shareFileWithoutSelf(activity2, p, fileTitle) },
                            3,
                        )
                    }
                } else activity2.selectTab(0)
            }

            6 -> {
                val ivType = p1 as AppCompatImageView
                this.activity.dismissDialog()
            }

            // Arranges the given item with mode 1; TemplateMenuCallback uses the same call with
            // mode 2.
            7 -> {
                val p = p1 as BaseTemplateItemView
                TemplateEditorActivity.arrangeItem(p, 1)
            }

            else -> {
                // Reached for any kind from 8 up; TemplateMenuCallback builds this class with kind
                // 8 as the completion passed to applyInsets. The Boolean is cast but not read.
                p1 as Boolean
                val activity2 = this.activity
                // Edit mode 2 is set first, whether the branch then applies a crop, starts one or
                // does nothing.
                activity2.setEditMode(2)
                val templateEditorView = activity2.editorView
                // If crop mode is already on, this event applies the crop and exits instead of
                // starting a new one.
                if (templateEditorView != null && templateEditorView.cropMode) {
                    templateEditorView.applyCropAndExit(false)
                } else {
                    if (templateEditorView != null) {
                        selectedElement = templateEditorView.selectedView
                    }
                    if (selectedElement is TemplateImageView) {
                        val selectedImage = selectedElement as TemplateImageView
                        val contentWidth = selectedImage.getContentWidth()
                        val templateEditorView3 = activity2.editorView
                        val cropOverlay = templateEditorView3?.getCropOverlay()
                        // The minimum size comes from the crop overlay when one exists, and
                        // otherwise falls back to a dimension resource.
                        val minSize =
                            if (cropOverlay != null) cropOverlay.minSize else activity2.getResources()
                                .getDimensionPixelSize(2131100146).toFloat()
                        // Width is checked before height, and either check stops the crop. For
                        // example, with a minSize of 48 px, an image 30 px wide shows the toast
                        // and crop mode never starts.
                        if (contentWidth < minSize) {
                            ToastUtils.showIconToast(
                                activity2,
                                activity2.getString(2131755945),
                                2131166306,
                            )
                            return
                        }
                        val contentHeight = selectedImage.getContentHeight()
                        val templateEditorView4 = activity2.editorView
                        val cropOverlay2 = templateEditorView4?.getCropOverlay()
                        val minSize2 =
                            if (cropOverlay2 != null) cropOverlay2.minSize else activity2.getResources()
                                .getDimensionPixelSize(2131100146).toFloat()
                        if (contentHeight < minSize2) {
                            ToastUtils.showIconToast(
                                activity2,
                                activity2.getString(2131755945),
                                2131166306,
                            )
                            return
                        }
                        val templateEditorView5 = activity2.editorView
                        if (templateEditorView5 != null) {
                            // Crop mode starts only for a TemplateImageView whose content is at
                            // least the minimum size in both dimensions.
                            templateEditorView5.startCropMode()
                        }
                    }
                }
            }
        }
    }
}
