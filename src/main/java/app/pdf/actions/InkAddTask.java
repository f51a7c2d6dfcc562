/*
 * Moves freshly drawn ink strokes for one page into the PDF core's annotation list, then clears
 * the page's own stroke cache and redraws it so the strokes come from the core. Nothing runs once
 * the activity is finishing or destroyed. Building and storing the annotations sits in a try
 * block, so a failure is reported while the page refresh, the edit and undo state refresh and the
 * two funnel reports still happen.
 */
package app.pdf.actions;

import all.documentreader.filereader.office.viewer.wps.pdf.view.JaldeTro2Activity;

import android.graphics.PointF;
import android.view.View;

import java.util.ArrayList;
import java.util.Map;

import app.annot.AnnotationEvents;
import app.errors.AppHelper;
import app.listeners.AnnotationChangeListener;
import app.jaldetro.AnnotationGeometry;
import app.jaldetro.SelectionState;
import helpers.InkStore;
import app.util.AppUtils;
import lib.pdfeditor.AnnotationListHolder;
import lib.zj.pdfeditor.PageView;
import lib.pdfeditor.ReaderView;
import lib.pdfeditor.ZjPDFCore;

/**
 * Fields are the inputs for AnnotationGeometry.buildAnnotations: the page index, parallel arrays
 * of stroke points, stroke ids and stroke widths, and a single point, all fixed at construction.
 */
public final class InkAddTask implements Runnable {
    public final JaldeTro2Activity activity;
    public final ZjPDFCore core;
    public final float[] floats;
    public final int[] ids;
    public final int page;
    public final PointF point;
    public final PointF[][] points;

    public InkAddTask(JaldeTro2Activity jaldeTro2Activity, ZjPDFCore zjPDFCore, int i, PointF[][] pointFArr, int[] iArr, float[] fArr, PointF pointF) {
        this.activity = jaldeTro2Activity;
        this.core = zjPDFCore;
        this.page = i;
        this.points = pointFArr;
        this.ids = iArr;
        this.floats = fArr;
        this.point = pointF;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int page = this.page;
        PointF[][] points = this.points;
        int[] ids = this.ids;
        float[] floats = this.floats;
        PointF point = this.point;
        JaldeTro2Activity activity = this.activity;
        // The reader view and the state refreshes below belong to the activity, so a finishing or
        // destroyed activity skips all of it.
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            AnnotationListHolder pdfAnnotationManager = this.core.getPdfAnnotationManager();
            try {
                ArrayList<AnnotationGeometry> list = AnnotationGeometry.buildAnnotations(page, points, ids, floats, point);
                if (list.size() == 1) {
                    // a single annotation keeps only the first stroke of the input
                    AnnotationGeometry geometry = list.get(0);
                    // Each geometry array is replaced with a one-element array holding index 0 of
                    // the input, so points, ids and floats need at least one entry; an empty array
                    // throws here and lands in the catch.
                    PointF[][] paths = geometry.strokes = new PointF[1][];
                    int[] pathIds = geometry.ids = new int[1];
                    float[] sizes = geometry.widths = new float[1];
                    paths[0] = points[0];
                    pathIds[0] = ids[0];
                    sizes[0] = floats[0];
                }
                // Appending to the core's list is what keeps the strokes; the shared listener,
                // when set, is then notified with the value 1.
                pdfAnnotationManager.annotations.addAll(list);
                list.size();
                AnnotationChangeListener listener = AnnotationEvents.Holder.INSTANCE.listener;
                if (listener != null) {
                    listener.onChanged(1);
                }
            } catch (Throwable th) {
                AppHelper.reportError("addInk", th);
            }
            ReaderView readerView = activity.readerView;
            if (readerView != null) {
                // Only child views whose selection key has found set are refreshed, and any of
                // those that is not a PageView is skipped.
                for (Map.Entry<SelectionState, View> entry : readerView.childViews.entrySet()) {
                    if (entry.getKey().found) {
                        View value = entry.getValue();
                        if (value instanceof PageView) {
                            PageView view = (PageView) value;
                            // The core holds the strokes now: the page forgets its own and redraws.
                            view.ensureInkLists();
                            InkStore.getDrawLines(view.page).clear();
                            view.refreshPage();
                        }
                    }
                }
            }
            // These run even when adding failed, so the edit and undo controls match whatever the
            // core now holds.
            activity.refreshEditState();
            activity.refreshUndoState();
            AppUtils.reportFunnelB(1);
            AppUtils.reportFunnelB(32);
        }
    }
}
