/*
 * Runs one of three jobs chosen by kind: pushing a guide's content down so its tip clears the
 * status bar, opening a PDF and posting the result to the wrapper's main handler, or selecting a
 * text block and rebuilding its resize handles. Any other kind returns without doing anything.
 */
package tasks;

import app.pdf.actions.SwitchTask;

import app.editor.task.TextEditorHelper;
import app.editor.task.SelectBlockTask;
import app.editor.task.EditAction;
import app.editor.task.BlockEntity;

import all.documentreader.filereader.office.viewer.R;
import all.documentreader.filereader.office.viewer.wps.guide.GuideLayout;
import all.documentreader.filereader.office.viewer.wps.pdf.view.PdfViewWrapper;

import android.app.Activity;
import android.view.View;

import lib.pdfeditor.ZjPDFCore;

import app.util3.StatusBarUtils;

import app.errors.AppHelper;

public final class SwitchTaskRunner implements Runnable {
    public final int kind;
    public final Object target;
    public final Object first;
    public final Object second;

    public SwitchTaskRunner(int kind, Object target, Object first, Object second) {
        this.kind = kind;
        this.target = target;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                GuideLayout layout = (GuideLayout) target;
                View view = (View) first;
                Activity activity = (Activity) second;
                try {
                    if (layout.adjustPadding == true) {
                        View tipView = view.findViewById(R.id.fl_layout);
                        int padding = activity.getResources().getDimensionPixelSize(R.dimen.guide_tip_offset) + StatusBarUtils.getStatusBarHeight(activity);
                        int[] location_1 = new int[2];
                        tipView.getLocationOnScreen(location_1);
                        // py is how far the tip's top sits below the guide offset plus status bar;
                        // under the dp_50 margin, top padding grows by twice the shortfall, e.g.
                        // py 20 and margin 50 add 60.
                        int py = location_1[1] - padding;
                        int margin = activity.getResources().getDimensionPixelSize(R.dimen.dp_50);
                        if (py < margin) {
                            view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + (margin - py) * 2, view.getPaddingRight(), view.getPaddingBottom());
                        }
                    }
                } catch (Exception e) {
                    // Any failure here, such as a missing fl_layout view, is only logged and
                    // padding stays unchanged.
                    e.printStackTrace();
                }
                return;
            }

            case 3: {
                PdfViewWrapper wrapper = (PdfViewWrapper) target;
                String path = (String) first;
                String password = (String) second;
                ZjPDFCore core = AppHelper.openPdfDocument(wrapper.getContext(), path);
                // A document with zero pages is posted as null, the same as a failed open;
                // otherwise the core goes to SwitchTask on the main handler with the password.
                if (core == null || core.countPages() != 0) {
                    wrapper.mainHandler.post(new SwitchTask(0, wrapper, core, password));
                } else {
                    wrapper.mainHandler.post(new SwitchTask(0, wrapper, (ZjPDFCore) null, password));
                }
                return;
            }

            case 4: {
                TextEditorHelper helper = (TextEditorHelper) target;
                BlockEntity block = (BlockEntity) first;
                EditAction action = (EditAction) second;
                helper.selectedBlock = block;
                helper.blockDragRect.setEmpty();
                // Handles shrink only when zoomed past 3x: editor scale 6 gives 0.5, while scale 2
                // gives 1 because of the cap.
                float scale = Math.min(3.0F / helper.pageView.getEditorScale(), 1.0F);
                // Each handle is a square of half side blockHandleSize times scale, centered on
                // the midpoint of the block's left or right edge.
                helper.leftResizeRect.set(block.rect.left - helper.blockHandleSize * scale,
                        block.rect.centerY() - helper.blockHandleSize * scale,
                        block.rect.left + helper.blockHandleSize * scale,
                        block.rect.centerY() + helper.blockHandleSize * scale);
                helper.rightResizeRect.set(block.rect.right - helper.blockHandleSize * scale,
                        block.rect.centerY() - helper.blockHandleSize * scale,
                        block.rect.right + helper.blockHandleSize * scale,
                        block.rect.centerY() + helper.blockHandleSize * scale);
                final int pageIndex = helper.currentPage;
                // The selection task is queued with the page index read just before, then the view
                // is refreshed.
                helper.runOnCore(new SelectBlockTask(helper, pageIndex, block, true, action));
                helper.pageView.refresh();
                return;
            }
        }
    }
}
