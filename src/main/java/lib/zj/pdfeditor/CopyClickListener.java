/*
 * Handles a click on the copy popup shown over a text selection: copies the selected text, reports
 * whether it worked to the page's listener if set, then dismisses the popup.
 */
package lib.zj.pdfeditor;

import android.view.View;

public class CopyClickListener implements View.OnClickListener {
    public final SelectionOverlay overlay;

    public CopyClickListener(SelectionOverlay selectionOverlay) {
        this.overlay = selectionOverlay;
    }

    @Override
    public void onClick(View v) {
        boolean copy_result = overlay.pageView.copySelectedText();
        if (this.overlay.pageView.pageOperateListener != null) {
            this.overlay.pageView.pageOperateListener.onTextCopied(copy_result);
        }
        this.overlay.pageView.copyPopup.dismiss();
    }

}
