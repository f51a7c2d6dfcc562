/*
 * Restores an ImageSingleChooseActivity's UI when a popup window is dismissed. It shows the
 * permission button again, resets the empty-state image and, when a stored code exists, reapplies
 * system bar styling.
 */
package app.convert.pdf;

import all.documentreader.filereader.office.viewer.convert.ImageSingleChooseActivity;

import android.view.View;
import android.widget.PopupWindow;

import app.storage2.SystemBarsHelper;

public final class PopupDismissListener implements PopupWindow.OnDismissListener {
    public final ImageSingleChooseActivity activity;
    public final boolean restoreFlag;

    public PopupDismissListener(ImageSingleChooseActivity ref, boolean flag) {
        this.activity = ref;
        this.restoreFlag = flag;
    }

    @Override
    public final void onDismiss() {
        ImageSingleChooseActivity ref = activity;
        boolean flag = restoreFlag;
        ImageSingleChooseActivity.Companion companion = ImageSingleChooseActivity.companion;
        if (ref.permissionButton != null) {
            ref.permissionButton.setVisibility(View.VISIBLE);
        }
        if (ref.emptyImage != null) {
            ref.emptyImage.setImageResource(2131166780);
        }
        Number code = ref.lastCode;
        // Bar styling is applied only when lastCode is set, and its int value becomes the
        // navigation bar color.
        if (code != null) {
            int color = code.intValue();
            // The flag is inverted, so restoreFlag true passes false to setLightSystemBars.
            SystemBarsHelper.setLightSystemBars(!flag, ref);
            ref.setNavigationBarColor(color);
        }
    }
}
