/*
 * Converts one image page into a shared PDF writer on a worker thread, then reports progress and
 * may finish the whole document. Each task increments the shared successCount on the
 * ImageToPdfTask. It posts a progress update when the percentage rises past the value stored in
 * pendingCount. The task whose increment makes the count equal the item list size calls writePdf.
 * Cancellation is checked once before conversion, and any failure goes to reportError.
 */
package app.imageconvert;

import pdfdoc.PdfDocumentWriter;

import all.documentreader.filereader.office.viewer.convert.ImgToPDFConvertActivity;

import io.cache.TaskState;

import app.filedata.AppConfig;

import debug.DebugLog;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Holds everything one page needs, so many instances can run at the same time against the same
 * ImageToPdfTask and writer.
 */
public final class ConvertPageTask implements Runnable {
    public final ImageToPdfTask task;
    public final ImgToPDFConvertActivity activity;
    public final PdfDocumentWriter writer;
    public final int pageIndex;
    public final TaskState taskState;
    public final int totalCount;
    public final ArrayList items;
    public final String outputName;
    public final ImgToPDFConvertActivity progressActivity;

    public ConvertPageTask(ImageToPdfTask imageToPdfTask, ImgToPDFConvertActivity imgToPDFConvertActivity, PdfDocumentWriter pdfDocumentWriter, int pageIndex, TaskState taskState, int totalCount, ArrayList arrayList, String outputName, ImgToPDFConvertActivity imgToPDFConvertActivity2) {
        this.task = imageToPdfTask;
        this.activity = imgToPDFConvertActivity;
        this.writer = pdfDocumentWriter;
        this.pageIndex = pageIndex;
        this.taskState = taskState;
        this.totalCount = totalCount;
        this.items = arrayList;
        this.outputName = outputName;
        this.progressActivity = imgToPDFConvertActivity2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ImageToPdfTask imageToPdfTask = this.task;
        ImgToPDFConvertActivity imgToPDFConvertActivity = this.activity;
        PdfDocumentWriter pdfDocumentWriter = this.writer;
        int pageIndex = this.pageIndex;
        TaskState taskState = this.taskState;
        ArrayList arrayList = this.items;
        String outputName = this.outputName;
        try {
            // A cancelled task returns before incrementing successCount, so it never counts toward
            // the completion check below.
            if (imageToPdfTask.cancelled.get()) {
                return;
            }
            imageToPdfTask.convertImage(imgToPDFConvertActivity, pdfDocumentWriter, pageIndex, taskState);
            // The atomic increment gives each finished page its own count, so only one task can
            // see the value equal to the list size.
            int incrementAndGet = imageToPdfTask.successCount.incrementAndGet();
            int totalCount = this.totalCount;
            // progress in percent of all pages
            int progress = (int) ((float) incrementAndGet / totalCount * 100);
            try {
                AtomicInteger atomicInteger = imageToPdfTask.pendingCount;
                int lastProgress = atomicInteger.get();
                ImgToPDFConvertActivity progressActivity = this.progressActivity;
                // A post is skipped when the new percentage is not above the stored one, which
                // keeps the number of UI updates down.
                if (lastProgress < progress) {
                    atomicInteger.set(progress);
                    // The update goes through mainHandler instead of being called directly from
                    // this worker thread.
                    imageToPdfTask.mainHandler.post(() -> progressActivity.updateProgress(incrementAndGet, totalCount));
                }
                // Completion is judged against items.size(), not totalCount, so the two must agree
                // for progress to reach 100 at the end.
                if (incrementAndGet == arrayList.size()) {
                    DebugLog.log("", "");
                    // value is read but not used
                    int level = AppConfig.level;
                    imageToPdfTask.writePdf(imgToPDFConvertActivity, pdfDocumentWriter, outputName);
                    DebugLog.log("", "");
                }
            } catch (Throwable th) {
                imageToPdfTask.reportError(th);
            }
        } catch (Throwable th2) {
            imageToPdfTask.reportError(th2);
        }
    }
}
