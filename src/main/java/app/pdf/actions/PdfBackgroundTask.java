/*
 * Adds an ink annotation to a PDF page, then posts the follow-up UI work to the activity's
 * handler. Arguments are kept in generic Object fields, and run() casts them back according to id.
 * The constructor shown sets id 0; any other id makes run() return at once.
 */
package app.pdf.actions;

import all.documentreader.filereader.office.viewer.wps.pdf.view.JaldeTro2Activity;

import android.graphics.PointF;

import crashguard.ErrorReporter;
import helpers.AppHelper;
import app.jaldetro.AnnotationGeometry;
import app.jaldetro.InkStroke;


import lib.pdfeditor.ZjPDFCore;

public final class PdfBackgroundTask implements Runnable {
    /**
     * Decides how run() casts the generic fields. Each id expects its own field types, so the
     * fields must come from the constructor that matches that id.
     */
    public final int id;
    public final Object owner;
    public final int index;
    public final Object payload;
    public final Object extras;
    public final Object auxiliary;
    public final Object target;

    public PdfBackgroundTask(JaldeTro2Activity activity, int page, PointF[][] points, int[] colors, float[] widths, InkStroke stroke) {
        this.id = 0;
        this.owner = activity;
        this.index = page;
        this.payload = points;
        this.extras = colors;
        this.auxiliary = widths;
        this.target = stroke;
    }

    @Override
    public final void run() {
        switch (this.id) {
            case 0: {
                int page = this.index;
                PointF[][] points = (PointF[][]) this.payload;
                int[] colors = (int[]) this.extras;
                float[] widths = (float[]) this.auxiliary;
                InkStroke stroke = (InkStroke) this.target;
                String tag = JaldeTro2Activity.TAG;
                JaldeTro2Activity activity = (JaldeTro2Activity) this.owner;
                ZjPDFCore pdfCore = activity.pdfCore;
                // With no core loaded, the task does nothing and leaves stroke.bounds untouched.
                if (pdfCore != null) {
                    try {
                        pdfCore.countPages();
                        // The page size is read before the annotation is added, and the bounds
                        // below are computed against it.
                        PointF pageSize = pdfCore.getPageSize(page);
                        pdfCore.addInkAnnotation(page, points, colors, widths);
                        // Bounds use only widths[0], so an empty widths array throws here; the
                        // catch below reports it.
                        stroke.bounds = AnnotationGeometry.computeBounds(points, widths[0], pageSize);
                        // InkAddTask is posted to activity.handler, so it runs on that handler's
                        // thread rather than the thread running this task.
                        activity.handler.post(new InkAddTask(activity, pdfCore, page, points, colors, widths, pageSize));
                    } catch (Throwable e) {
                        // Any Throwable from the core calls is reported and swallowed. Then no
                        // InkAddTask is posted, and stroke.bounds may stay unset.
                        ErrorReporter.report(AppHelper.decodeString("", ""), e);
                    }
                }
                return;
            }
            default:
                return;
        }
    }
}
