/*
 * Re-applies the activity's edit state with the two flags and refreshes the bottom bar. Only when
 * a reader view exists and the view mode is EDIT does it also update the edit mode of the
 * displayed page. If secondFlag is set and a PDF core exists, it logs feature 4 when the text
 * manager reports image changes, and feature 1 when any edit record has an action other than
 * IMAGE_ADD.
 */
package app.pdf.actions;

import all.documentreader.filereader.office.viewer.wps.pdf.view.JaldeTro2Activity;

import android.view.View;

import java.util.Iterator;

import app.util.AppUtils;

import lib.zj.pdfeditor.PageView;
import lib.pdfeditor.ReaderView;
import lib.pdfeditor.ZjPDFCore;

import app.editor.task.EditAction;
import jaldetro.EditRecord;
import jaldetro.JaldeTroTextManager;

/**
 * Refreshes the edit state of JaldeTro2Activity; in edit mode it also updates the
 * displayed page and records which kinds of edits were made.
 */
public final class PdfRefreshTask implements Runnable {
    public final JaldeTro2Activity activity;
    public final boolean firstFlag;
    public final boolean secondFlag;

    public PdfRefreshTask(JaldeTro2Activity jaldeTro2Activity, boolean firstFlag, boolean secondFlag) {
        this.activity = jaldeTro2Activity;
        this.firstFlag = firstFlag;
        this.secondFlag = secondFlag;
    }

    @Override
    public final void run() {
        String tag = JaldeTro2Activity.TAG;
        JaldeTro2Activity jaldeTro2Activity = this.activity;
        boolean firstFlag = this.firstFlag;
        boolean secondFlag = this.secondFlag;
        // The third argument is always true on this path.
        jaldeTro2Activity.refreshEditState(firstFlag, secondFlag, true);
        jaldeTro2Activity.refreshBottomBar();
        ReaderView readerView = jaldeTro2Activity.readerView;
        if (readerView != null && jaldeTro2Activity.viewMode == JaldeTro2Activity.ViewMode.EDIT) {
            int displayedViewIndex = readerView.getDisplayedViewIndex();
            ReaderView currentReader = jaldeTro2Activity.readerView;
            // A negative index is skipped, and only a child that is a PageView is updated.
            if (displayedViewIndex >= 0 && currentReader != null) {
                View view = currentReader.getPageView(displayedViewIndex);
                if (view instanceof PageView) {
                    ((PageView) view).updateEditMode(displayedViewIndex, jaldeTro2Activity);
                }
            }
            ZjPDFCore zjPDFCore = jaldeTro2Activity.pdfCore;
            if (secondFlag && zjPDFCore != null) {
                JaldeTroTextManager jaldeTroTextManager = zjPDFCore.getJaldeTroTextManager();
                if (jaldeTroTextManager.hasImageChanges()) {
                    AppUtils.logFeatureB(4);
                }
                try {
                    // The loop returns when every record is IMAGE_ADD, which includes an empty
                    // list. It exits at the first record with another action and reaches
                    // logFeatureB(1). For example, with two records where only the second is not
                    // IMAGE_ADD, the loop stops there and logs 1.
                    Iterator it = jaldeTroTextManager.records.iterator();
                    do {
                        if (!it.hasNext()) {
                            return;
                        }
                    } while (((EditRecord) it.next()).action == EditAction.IMAGE_ADD);
                } catch (Throwable e) {
                    return;
                }
                AppUtils.logFeatureB(1);
            }
        }
    }
}
