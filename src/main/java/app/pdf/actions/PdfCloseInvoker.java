/*
 * Ends an edit on JaldeTro2Activity and shows the edit menu again. Id 0 finishes an ink edit and
 * sets the idle edit state. Any other id resets the annotation manager when present and finishes
 * an annotation edit. Neither branch changes the view mode or touches the shared logging flag.
 */
package app.pdf.actions;

import all.documentreader.filereader.office.viewer.wps.pdf.view.JaldeTro2Activity;

import functions.Action0;
import runtime.Unit;

import lib.pdfeditor.AnnotationListHolder;
import lib.pdfeditor.ZjPDFCore;

public final class PdfCloseInvoker implements Action0 {
    public final int id;
    public final JaldeTro2Activity activity;

    public PdfCloseInvoker(JaldeTro2Activity activity, int id) {
        this.id = id;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        JaldeTro2Activity jaldeTro2Activity = this.activity;
        switch (this.id) {
            case 0: {
                String tag = JaldeTro2Activity.TAG;
                jaldeTro2Activity.finishInkEdit();
                // Only this ink branch sets the idle state itself; the default branch sets no edit
                // state.
                jaldeTro2Activity.setEditState(IdleEditState.INSTANCE);
                jaldeTro2Activity.showEditMenu();
                return Unit.INSTANCE;
            }
            default: {
                String tag = JaldeTro2Activity.TAG;
                ZjPDFCore pdfCore = jaldeTro2Activity.pdfCore;
                // The reset is skipped when pdfCore or its manager is null, but
                // finishAnnotationEdit and the menu still run.
                if (pdfCore != null) {
                    AnnotationListHolder pdfAnnotationManager = pdfCore.getPdfAnnotationManager();
                    if (pdfAnnotationManager != null) {
                        pdfAnnotationManager.reset();
                    }
                }
                jaldeTro2Activity.finishAnnotationEdit();
                jaldeTro2Activity.showEditMenu();
                return Unit.INSTANCE;
            }
        }
    }
}
