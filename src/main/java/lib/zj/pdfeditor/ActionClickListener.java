/*
 * Handles a click on the delete popup shown over a selected item: tells the page's listener, if
 * one is set, clears the selected annotation, then dismisses the popup.
 */
package lib.zj.pdfeditor;

import android.view.View;

public class ActionClickListener implements View.OnClickListener {
    public final SelectionOverlay overlay;

    public ActionClickListener(SelectionOverlay selectionOverlay) {
        this.overlay = selectionOverlay;
    }

    @Override
    public void onClick(View v) {
        if (this.overlay.pageView.pageOperateListener != null) {
            this.overlay.pageView.pageOperateListener.onDeleteClicked();
        }
        this.overlay.pageView.clearSelectedAnnotation();
        this.overlay.pageView.actionPopup.dismiss();
    }

}
