package app.ui.dialogs;

import android.content.Context;

import app.convert.pdf.ImgToPdfResumeLambda;

/** A dialog that runs a pending resume action once when it closes (ActivityDismissListener, default kind). */
public class ResumeDialog extends android.app.Dialog {
    public ImgToPdfResumeLambda pendingAction;

    public ResumeDialog(Context context) {
        super(context);
    }
}
