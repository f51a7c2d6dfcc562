/*
 * Passes a tool and an operation to JaldeTro2Activity.handleToolOperation, then logs an edit-text
 * event for certain tools. Afterwards it marks the operation handled and refreshes the tool state.
 * Every call returns Unit.INSTANCE.
 */
package app.pdf.actions;

import all.documentreader.filereader.office.viewer.wps.pdf.view.JaldeTro2Activity;

import app.util4.CommonUtils;
import functions.Action0;
import helpers.AppHelper;
import runtime.Unit;

public final class PdfStatInvoker implements Action0 {
    public final int operation;
    public final int tool;
    public final JaldeTro2Activity activity;

    public PdfStatInvoker(int operation, int tool, JaldeTro2Activity activity) {
        this.operation = operation;
        this.tool = tool;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        JaldeTro2Activity jaldeTro2Activity = this.activity;
        int tool = this.tool;
        int op = this.operation;
        JaldeTro2Activity.handleToolOperation(tool, op, jaldeTro2Activity);
        // Only operation 4 can log, and only tools 2, 3, 7 and 10 get their own suffix. That
        // suffix is appended to a shared decoded prefix. For example, tool 5 with operation 4
        // takes the default branch and logs nothing.
        if (op == 4) {
            String suffix;
            switch (tool) {
                case 2:
                    suffix = AppHelper.decodeString("", "");
                    break;
                case 3:
                    suffix = AppHelper.decodeString("", "");
                    break;
                case 7:
                    suffix = AppHelper.decodeString("", "");
                    break;
                case 10:
                    suffix = AppHelper.decodeString("", "");
                    break;
                default:
                    suffix = "";
                    break;
            }
            // Logging happens only for a non-empty suffix, so the default branch's literal ""
            // never logs.
            if (suffix.length() > 0) {
                CommonUtils.logEditText(AppHelper.decodeString("", "").concat(suffix));
            }
        }
        // The flag is set after the handling and logging and before refreshToolState is called.
        jaldeTro2Activity.toolOperationHandled = true;
        jaldeTro2Activity.refreshToolState();
        return Unit.INSTANCE;
    }
}
