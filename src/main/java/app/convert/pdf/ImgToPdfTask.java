/*
 * Runnable on an ImgToPDFChooseActivity. Kind 0 logs an event with empty name and value and asks
 * AppHelper for the activity's ad style. Any other kind only marks the guide as completed.
 */
package app.convert.pdf;

import all.documentreader.filereader.office.viewer.convert.ImgToPDFChooseActivity;

import app.launch.TaskHelper;
import app.pdf.Image2PdfModuleCallbackImpl;
import app.ui.AppHelper;

public final class ImgToPdfTask implements Runnable {
    public final int kind;
    public final ImgToPDFChooseActivity activity;

    public ImgToPdfTask(ImgToPDFChooseActivity ref, int kind) {
        this.kind = kind;
        this.activity = ref;
    }

    @Override
    public final void run() {
        ImgToPDFChooseActivity ref = activity;
        switch (kind) {
            case 0:
                ImgToPDFChooseActivity.Companion companion = ImgToPDFChooseActivity.companion;
                TaskHelper.logEvent("", "");
                Image2PdfModuleCallbackImpl service = AppHelper.INSTANCE.getService();
                AppHelper.INSTANCE.getAdStyle(ref);
                break;
            default:
                // Setting guideCompleted to true makes the kind 1 check in ImgToPdfTaskFactory
                // false once no guide controller is running.
                ref.guideCompleted = true;
                break;
        }
    }
}
