/*
 * Runs one of two actions chosen by kind. Kind 0 opens the success screen only if the activity's
 * ready flag is set, then clears the flag, so repeated calls open it at most once. Any other kind
 * builds a ConvertDialog whose close handler is a kind-0 instance of this class.
 */
package app.convert.pdf;

import all.documentreader.filereader.office.viewer.convert.ImgToPDFConvertActivity;

import dialogs.ConvertDialog;

public final class ImgToPdfResumeLambda implements kotlin.jvm.functions.Function0<Object> {
    public final int kind;
    public final ImgToPDFConvertActivity activity;

    public ImgToPdfResumeLambda(ImgToPDFConvertActivity imgToPDFConvertActivity, int i) {
        this.kind = i;
        this.activity = imgToPDFConvertActivity;
    }

    @Override
    public final Object invoke() {
        ImgToPDFConvertActivity this$0 = this.activity;
        switch (this.kind) {
            case 0:
                if (this$0.ready) {
                    this$0.openSuccessScreen();
                    this$0.ready = false;
                }
                return kotlin.Unit.INSTANCE;
            default:
                ImgToPDFConvertActivity.Companion companion = ImgToPDFConvertActivity.companion;
                ConvertDialog convertDialog = new ConvertDialog(this$0);
                // Closing the dialog therefore runs the ready check of case 0.
                convertDialog.onClose = new ImgToPdfResumeLambda(this$0, 0);
                return convertDialog;
        }
    }
}
