/*
 * When the popup closes, puts the chooser activity's header and action views back on screen and
 * resets the choose button image. If the activity saved a navigation bar color, it also restores
 * the system bars, using the dark-mode flag captured at construction. Each activity field may be
 * null and is checked before use.
 */
package app.convert.pdf;

import all.documentreader.filereader.office.viewer.R;
import all.documentreader.filereader.office.viewer.convert.ImgToPDFChooseActivity;

import android.view.View;
import android.widget.PopupWindow;

import androidx.appcompat.widget.AppCompatImageView;

import app.storage2.SystemBarsHelper;

public final class ImgToPdfDismissListener implements PopupWindow.OnDismissListener {
    public final ImgToPDFChooseActivity activity;
    public final boolean darkMode;

    public ImgToPdfDismissListener(ImgToPDFChooseActivity imgToPDFChooseActivity, boolean darkMode) {
        this.activity = imgToPDFChooseActivity;
        this.darkMode = darkMode;
    }

    @Override
    public final void onDismiss() {
        ImgToPDFChooseActivity.Companion companion = ImgToPDFChooseActivity.companion;
        ImgToPDFChooseActivity this$0 = this.activity;
        View view = this$0.headerView;
        if (view != null) {
            // 0 is View.VISIBLE.
            view.setVisibility(0);
        }
        View actionView = this$0.actionView;
        if (actionView != null) {
            actionView.setVisibility(0);
        }
        AppCompatImageView appCompatImageView = this$0.chooseButton;
        if (appCompatImageView != null) {
            appCompatImageView.setImageResource(R.drawable.btn_choose_theme);
        }
        Number num = this$0.navigationBarColor;
        // A null color means none was saved, so the system bars are left untouched; light bar
        // icons are requested only when not in dark mode.
        if (num != null) {
            int intValue = num.intValue();
            SystemBarsHelper.setLightSystemBars(!this.darkMode, this$0);
            this$0.setNavigationBarColor(intValue);
        }
    }
}
