/*
 * One click listener class serves five controls of the PDF editing screen, with the id given at
 * construction choosing the action: id 0 shrinks the font of the text being edited, 1 opens the
 * text editor, 2 starts the save flow, 3 switches the drawing tool on or off, and any other id
 * finishes editing. Each action reads and changes fields held on the activity and its reader view.
 * Null reader views, cores, editors and adapters are checked and skipped instead of failing the
 * click.
 */
package app.pdf.actions;

import all.documentreader.filereader.office.viewer.wps.pdf.view.JaldeTro2Activity;
import all.documentreader.filereader.office.viewer.wps.pdf.view.PdfCallbackReaderView;

import android.view.View;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import app.billing.FeatureGate;
import app.core2.AppHelper;
import app.editor.task.EditAction;
import app.editor.task.TextEditFocusInfo;
import app.editor.task.TextEditorHelper;
import app.paint.DrawSettings;
import app.palette.ColorPalette;
import app.pdf.edit.JaldeTroColorAdapter;
import app.util.AppUtils;
import app.util4.CommonUtils;
import app.viewer.base.GuideAnchor;
import lib.zj.editor.EditorView;
import lib.pdfeditor.AnnotationListHolder;
import lib.pdfeditor.PDFReaderView;
import lib.zj.pdfeditor.PageView;
import lib.pdfeditor.ZjPDFCore;

public final class JaldeTroClickListener2 implements View.OnClickListener {
    public final JaldeTro2Activity activity;
    public final int $r8$classId;

    public JaldeTroClickListener2(JaldeTro2Activity jaldeTro2Activity, int i) {
        this.$r8$classId = i;
        this.activity = jaldeTro2Activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        PageView pageView = null;
        boolean z = false;
        switch (this.$r8$classId) {
            case 0:
                JaldeTro2Activity activity = this.activity;
                CommonUtils.logEditText(AppHelper.decodeString("", ""));
                AppUtils.reportFunnelC(1);
                AppUtils.reportFunnelC(8);
                PdfCallbackReaderView pdfCallbackReaderView = activity.readerView;
                if (pdfCallbackReaderView != null) {
                    // Shrinking needs EditText mode plus both a focus record and a text editor;
                    // otherwise the click stops after the two funnel reports.
                    if (pdfCallbackReaderView.mode == PDFReaderView.Mode.EditText && pdfCallbackReaderView.focusInfo != null && pdfCallbackReaderView.textEditor != null) {
                        // When the focused page is the editor's current page the change is applied
                        // now; otherwise REDUCE_SIZE is stored as the focus record's refocusAction
                        // and the reader is moved to the focused page.
                        if (pdfCallbackReaderView.focusInfo.pageIndex == pdfCallbackReaderView.textEditor.currentPage) {
                            TextEditorHelper editor = pdfCallbackReaderView.textEditor;
                            EditAction action = EditAction.REDUCE_SIZE;
                            // The editor state's ordinal picks the target: 1 a selected block, 2
                            // the editor view's current font, 3 a text selection inside the
                            // selected block; any other value changes nothing but still reaches
                            // the visibility check.
                            int i4 = editor.state.ordinal();
                            if (i4 == 1) {
                                // Nothing changes once the block's largest size is 6 or less;
                                // targetSize and color are written into blockSelectInfo before
                                // applyBlockStyle receives it.
                                if (editor.selectedBlock != null && editor.blockSelectInfo != null && editor.blockSelectInfo.maxSize > 6.0f) {
                                    editor.blockSelectInfo.targetSize = -6.0f;
                                    editor.blockSelectInfo.color = -1;
                                    editor.applyBlockStyle(editor.currentPage, editor.selectedBlock, action, editor.blockSelectInfo, false);
                                }
                            } else if (i4 == 2) {
                                // Pending input in the editor view is finished and the view marked
                                // dirty before the font size changes.
                                EditorView editorView = editor.pageView.getEditorView();
                                if (editorView != null) {
                                    editorView.finishEdit();
                                    editorView.dirty = true;
                                }
                                ZjPDFCore.FontInfo fontInfo = editor.currentFont;
                                if (fontInfo != null) {
                                    float size = fontInfo.size;
                                    if (size > 6.0f) {
                                        // Steps the size down by one and floors it: 12.0 becomes
                                        // 11.0, 9.5 becomes 8.0 and 6.5 becomes 5.0, so a click
                                        // can end just under 6, but none applies once the size is
                                        // 6 or less.
                                        float f2 = size - 1.0f;
                                        fontInfo.size = (float) Math.floor(f2);
                                        editor.applyFont(action, fontInfo);
                                    }
                                }
                            } else if (i4 == 3 && editor.selectedBlock != null) {
                                // Same floor of 6 as the block case, but checked on textSelectInfo
                                // and applied through applySelectStyle.
                                if (editor.textSelectInfo != null && editor.textSelectInfo.maxSize > 6.0f) {
                                    editor.textSelectInfo.targetSize = -6.0f;
                                    editor.textSelectInfo.color = -1;
                                    editor.applySelectStyle(editor.currentPage, editor.selectedBlock, action, editor.textSelectInfo, false);
                                }
                            }
                            // If checkVisible(false) reports the editor is not on screen,
                            // pendingRefocus is set and the reader moves to the focused page;
                            // either way the click ends here.
                            if (!pdfCallbackReaderView.textEditor.checkVisible(false)) {
                                pdfCallbackReaderView.pendingRefocus = true;
                                pdfCallbackReaderView.setDisplayedViewIndex(pdfCallbackReaderView.focusInfo.pageIndex);
                                return;
                            }
                            return;
                        }
                        TextEditFocusInfo textEditFocusInfo = pdfCallbackReaderView.focusInfo;
                        textEditFocusInfo.refocusAction = EditAction.REDUCE_SIZE;
                        pdfCallbackReaderView.setDisplayedViewIndex(textEditFocusInfo.pageIndex);
                        return;
                    }
                    return;
                }
                return;
            case 1:
                // Opens the text editor with both object arguments null and the flag false.
                this.activity.openTextEditor(null, null, false);
                return;
            case 2:
                JaldeTro2Activity jaldeTro2Activity = this.activity;
                // i7 is the save type passed to both showSaveDialog and Dialog2: 1 by default, 2
                // when the edit mode's ordinal is 4, 3 when it is 5.
                int i7 = 1;
                if (jaldeTro2Activity.editMode == JaldeTro2Activity.EditMode.EDIT) {
                    CommonUtils.logEdit(AppHelper.decodeString("", ""));
                }
                // In draw mode the panels are closed, the tool panel is toggled with false, and
                // annotationsMarked records whether the annotation manager reports every
                // annotation marked; a missing core or manager, or any answer other than TRUE,
                // stores false.
                if (jaldeTro2Activity.editMode == JaldeTro2Activity.EditMode.DRAW) {
                    jaldeTro2Activity.closePanels();
                    JaldeTro2Activity.togglePanel(jaldeTro2Activity, jaldeTro2Activity.toolPanel, false, null, 28);
                    AtomicBoolean atomicBoolean = jaldeTro2Activity.annotationsMarked;
                    ZjPDFCore zjPDFCore = jaldeTro2Activity.pdfCore;
                    if (zjPDFCore != null) {
                        AnnotationListHolder pdfAnnotationManager = zjPDFCore.getPdfAnnotationManager();
                        if (pdfAnnotationManager != null && pdfAnnotationManager.areAllMarked().equals(Boolean.TRUE)) {
                            z = true;
                        }
                    }
                    atomicBoolean.set(z);
                    jaldeTro2Activity.trackEvent(AppHelper.decodeString("", ""));
                    CommonUtils.logEdit(AppHelper.decodeString("", ""));
                }
                if (jaldeTro2Activity.editMode == JaldeTro2Activity.EditMode.EDIT_TEXT) {
                    CommonUtils.logEditText(AppHelper.decodeString("", ""));
                    // Text-edit saves need editUnlocked; without it access is requested through
                    // FeatureGate, pendingUnlock is set on the activity, and no dialog is shown.
                    if (!jaldeTro2Activity.editUnlocked) {
                        FeatureGate.requestAccess(jaldeTro2Activity, AppHelper.decodeString("", ""));
                        jaldeTro2Activity.pendingUnlock = true;
                        return;
                    }
                }
                int ordinal = jaldeTro2Activity.editMode.ordinal();
                if (ordinal == 4) {
                    i7 = 2;
                } else if (ordinal == 5) {
                    i7 = 3;
                }
                // prepareSave runs before the dialog opens, and Dialog2 receives the same activity
                // and save type as the dialog itself.
                jaldeTro2Activity.prepareSave();
                jaldeTro2Activity.showSaveDialog(1, i7, new Dialog2(jaldeTro2Activity, i7));
                return;
            case 3:
                JaldeTro2Activity jaldeTro2Activity2 = this.activity;
                // A pending action takes priority: it is finished and nothing else changes apart
                // from skipTracking being reset below.
                if (jaldeTro2Activity2.pendingAction != 0) {
                    jaldeTro2Activity2.finishPendingAction();
                } else {
                    jaldeTro2Activity2.clearSelection();
                    jaldeTro2Activity2.hideMenus();
                    jaldeTro2Activity2.refreshEditState();
                    jaldeTro2Activity2.hideTextPanel();
                    // This branch stores 4 in activeTool when it turns drawing on, so the click
                    // toggles: any other value turns drawing on and 4 turns it off.
                    int i9 = jaldeTro2Activity2.activeTool;
                    if (i9 != 4) {
                        jaldeTro2Activity2.activeTool = 4;
                        // skipTracking suppresses the tool event for a single click, since it is
                        // cleared at the end of every click on this control.
                        if (!jaldeTro2Activity2.skipTracking) {
                            JaldeTro2Activity.trackTool(4, AppHelper.decodeString("", ""));
                        }
                        JaldeTroColorAdapter jaldeTroColorAdapter = jaldeTro2Activity2.colorAdapter;
                        boolean z2 = false;
                        // The color list is filled from ColorPalette only when it is empty; z2
                        // records whether that fill happened and is handed to the GuideAnchor
                        // given to the tool panel.
                        if (jaldeTroColorAdapter != null) {
                            ArrayList arrayList = jaldeTroColorAdapter.colors;
                            if (arrayList.isEmpty()) {
                                arrayList.addAll(ColorPalette.getColors(jaldeTroColorAdapter.activity));
                                jaldeTroColorAdapter.notifyDataSetChanged();
                                z2 = true;
                            }
                        }
                        jaldeTro2Activity2.updateToolbar(!jaldeTro2Activity2.fullScreen);
                        jaldeTro2Activity2.closePanels();
                        View view2 = jaldeTro2Activity2.colorPanel;
                        if (view2 != null) {
                            view2.setVisibility(0);
                        }
                        JaldeTro2Activity.togglePanel(jaldeTro2Activity2, jaldeTro2Activity2.toolPanel, true, new GuideAnchor(z2, jaldeTro2Activity2, 1), 12);
                        // The shared DrawSettings instance takes the activity's pen color and size
                        // before drawing mode is entered, so the shared settings match the
                        // activity's pen.
                        DrawSettings drawSettings = DrawSettings.Holder.INSTANCE;
                        drawSettings.penColor = jaldeTro2Activity2.penColor;
                        drawSettings.penSize = jaldeTro2Activity2.penSize;
                        jaldeTro2Activity2.setEditMode(JaldeTro2Activity.EditMode.DRAW);
                        jaldeTro2Activity2.toolState = JaldeTro2Activity.ToolState.DRAWING;
                        PDFReaderView pDFReaderView = jaldeTro2Activity2.readerView;
                        if (pDFReaderView != null) {
                            pDFReaderView.setMode(PDFReaderView.Mode.Drawing);
                        }
                        jaldeTro2Activity2.selectTool(-1);
                        PDFReaderView pDFReaderView2 = jaldeTro2Activity2.readerView;
                        View focusView = null;
                        if (pDFReaderView2 != null) {
                            focusView = pDFReaderView2.getFocusView();
                        }
                        // pageView stays null unless the focused child is a PageView, in which
                        // case setMode_paint(0) is applied to it.
                        if (focusView instanceof PageView) {
                            pageView = (PageView) focusView;
                        }
                        if (pageView != null) {
                            pageView.setMode_paint(0);
                        }
                        PDFReaderView pDFReaderView3 = jaldeTro2Activity2.readerView;
                        if (pDFReaderView3 != null) {
                            // The activity becomes the reader view's undo and redo state listener
                            // once drawing is on.
                            pDFReaderView3.setUnReDoStateListener(jaldeTro2Activity2);
                        }
                        AppUtils.reportFunnelA(1);
                        AppUtils.reportFunnelA(32);
                    } else {
                        // Turning drawing off resets activeTool to -1, restores the toolbar,
                        // switches the reader to Viewing and marks the tool IDLE, while the edit
                        // mode is still set to DRAW.
                        jaldeTro2Activity2.activeTool = -1;
                        jaldeTro2Activity2.updateToolbar(!jaldeTro2Activity2.fullScreen);
                        jaldeTro2Activity2.restoreToolbar();
                        jaldeTro2Activity2.setEditMode(JaldeTro2Activity.EditMode.DRAW);
                        jaldeTro2Activity2.toolState = JaldeTro2Activity.ToolState.IDLE;
                        PDFReaderView pDFReaderView4 = jaldeTro2Activity2.readerView;
                        if (pDFReaderView4 != null) {
                            pDFReaderView4.setMode(PDFReaderView.Mode.Viewing);
                        }
                        jaldeTro2Activity2.selectTool(-1);
                    }
                }
                jaldeTro2Activity2.skipTracking = false;
                return;
            default:
                // Any id other than 0 to 3 ends editing through finishEditing(true).
                this.activity.finishEditing(true);
                return;
        }
    }
}
