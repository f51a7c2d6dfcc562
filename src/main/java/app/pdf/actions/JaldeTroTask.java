/*
 * Six steps of the PDF screen share this Runnable, chosen by the id passed in: id 0 copies the
 * open file and adds the copy to the document repository, 1 brings the text editor's page back
 * into view, 2 cancels the loading dialog, 3 hides the overlay view, 4 reapplies window insets,
 * and any other id reopens the PDF core when it reports changes. Id 0 and the reopen step hand
 * follow-up work to the activity's handler by posting instead of calling it directly.
 */
package app.pdf.actions;

import all.documentreader.filereader.office.viewer.wps.pdf.helper.PdfHelper;
import all.documentreader.filereader.office.viewer.wps.pdf.view.PdfCallbackReaderView;
import all.documentreader.filereader.office.viewer.wps.pdf.view.JaldeTro2Activity;

import android.app.Dialog;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import java.io.File;

import app.core2.AppHelper;
import app.exceptions.OpenFailedException;
import app.filedata.FileManagerRepo;
import app.model.DocumentItem;
import app.repo.DocumentRepository;
import app.storage3.StorageHelper;
import app.tasks.ItemActionTask;
import lib.pdfeditor.PDFReaderView;
import lib.pdfeditor.ZjPDFCore;

public final class JaldeTroTask implements Runnable {
    public final JaldeTro2Activity activity;
    public final int $r8$classId;

    public JaldeTroTask(JaldeTro2Activity activity, int i) {
        this.$r8$classId = i;
        this.activity = activity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Handler handler;
        JaldeTroPostTask task;
        DocumentItem item = null;
        switch (this.$r8$classId) {
            case 0:
                JaldeTro2Activity activity = this.activity;
                try {
                    // An empty filePath skips the copy and goes straight to posting task 2.
                    if (!TextUtils.isEmpty(activity.filePath)) {
                        PdfHelper.getInstance();
                        File file = new File(activity.filePath);
                        // The copy is named after the current time in milliseconds.
                        String name = "" + System.currentTimeMillis();
                        String copyPath = PdfHelper.copyFile(activity, name, file);
                        if (!TextUtils.isEmpty(copyPath)) {
                            File copy = new File(copyPath);
                            // The copy is registered only when it exists and is non-empty; a
                            // failed or empty copy leaves item null.
                            if (copy.exists() && copy.length() > 0L) {
                                item = DocumentRepository.Companion.getInstance(activity).addFile(copy);
                            }
                        }
                        if (item != null) {
                            // On success an ItemActionTask with type 3 is posted and this task
                            // returns without posting task 2, so the loading dialog is not
                            // cancelled here.
                            activity.handler.post(new ItemActionTask(3, activity, item));
                            return;
                        }
                    }
                } catch (Throwable th) {
                    app.errors.AppHelper.reportError(AppHelper.decodeString("", ""), th);
                }
                // Every other outcome, including a caught exception, posts task 2, which cancels
                // the loading dialog.
                activity.handler.post(new JaldeTroTask(activity, 2));
                return;
            case 1:
                PdfCallbackReaderView pdfCallbackReaderView = this.activity.readerView;
                if (pdfCallbackReaderView != null) {
                    // Same focus checks as the font-shrink click, but with checkVisible(true);
                    // when the pages differ the reader only moves to the focused page and no
                    // refocus action is recorded.
                    if (pdfCallbackReaderView.mode == PDFReaderView.Mode.EditText && pdfCallbackReaderView.focusInfo != null && pdfCallbackReaderView.textEditor != null) {
                        if (pdfCallbackReaderView.focusInfo.pageIndex == pdfCallbackReaderView.textEditor.currentPage) {
                            if (!pdfCallbackReaderView.textEditor.checkVisible(true)) {
                                pdfCallbackReaderView.pendingRefocus = true;
                                pdfCallbackReaderView.setDisplayedViewIndex(pdfCallbackReaderView.focusInfo.pageIndex);
                                return;
                            }
                            return;
                        }
                        pdfCallbackReaderView.setDisplayedViewIndex(pdfCallbackReaderView.focusInfo.pageIndex);
                        return;
                    }
                    return;
                }
                return;
            case 2:
                JaldeTro2Activity activity2 = this.activity;
                // dirsChecked is reset whether or not a dialog is showing.
                StorageHelper.dirsChecked = false;
                Dialog dialog = activity2.loadingDialog;
                if (dialog != null && dialog.isShowing()) {
                    Dialog dialog2 = activity2.loadingDialog;
                    if (dialog2 != null) {
                        dialog2.cancel();
                    }
                }
                return;
            case 3:
                View view3 = this.activity.overlayView;
                if (view3 != null) {
                    // 8 is View.GONE, so the overlay also stops taking layout space.
                    view3.setVisibility(8);
                }
                return;
            case 4:
                this.activity.applyInsets(WindowInsetsHelper.INSTANCE);
                return;
            default:
                JaldeTro2Activity activity3 = this.activity;
                try {
                    ZjPDFCore zjPDFCore = activity3.pdfCore;
                    // With no core, or a core reporting no changes, nothing is reopened, though
                    // the finally block still posts its task.
                    if (zjPDFCore != null && zjPDFCore.hasChanges()) {
                        ZjPDFCore zjPDFCore2 = activity3.pdfCore;
                        if (zjPDFCore2 != null) {
                            // The old core is destroyed and the field cleared before the new one
                            // opens, so a failure below leaves pdfCore null.
                            zjPDFCore2.onDestroy();
                        }
                        activity3.pdfCore = null;
                        FileManagerRepo.Provider companion = FileManagerRepo.INSTANCE;
                        companion.getInstance(activity3);
                        // For a default file the path is looked up from the repository by fileKey
                        // instead of using filePath directly.
                        boolean isDefaultFile = FileManagerRepo.isDefaultFile(activity3.filePath);
                        String str = activity3.filePath;
                        if (isDefaultFile) {
                            str = companion.getInstance(activity3).getFilePath(activity3.fileKey);
                        }
                        ZjPDFCore core = app.errors.AppHelper.openCore(activity3, str);
                        if (core != null) {
                            // A stored password is applied only when the new core asks for one and
                            // the password is non-empty.
                            if (core.needsPassword() && !TextUtils.isEmpty(activity3.password)) {
                                core.authenticatePassword(activity3.password);
                            }
                            activity3.pdfCore = core;
                            // The new core is stored, given the activity as its state listener,
                            // then handed to onCoreLoaded, in that order.
                            core.setStateListener(activity3);
                            activity3.onCoreLoaded(core);
                            return;
                        }
                        // A null core is reported as an OpenFailedException rather than thrown.
                        OpenFailedException error = new OpenFailedException(AppHelper.decodeString("", ""));
                        app.errors.AppHelper.reportError(AppHelper.decodeString("", ""), error);
                        return;
                    }
                    return;
                } catch (Throwable th) {
                    app.errors.AppHelper.reportError(AppHelper.decodeString("", ""), th);
                    return;
                } finally {
                    // finally runs on every exit from the try, including the early returns and
                    // after a caught error, so JaldeTroPostTask 5 is posted each time this id
                    // runs.
                    handler = activity3.handler;
                    task = new JaldeTroPostTask(activity3, 5);
                    handler.post(task);
                }
        }
    }
}
