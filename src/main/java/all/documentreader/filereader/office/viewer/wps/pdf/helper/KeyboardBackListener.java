/*
 * Restores full-screen mode when the back key reaches the search field's back-key interceptor. In
 * landscape it always acts; in portrait it acts only on Android P, Q and R. The flag given at
 * construction is inverted before being passed to StatusBarUtils, so a listener built with true
 * turns full-screen off.
 */
package all.documentreader.filereader.office.viewer.wps.pdf.helper;

import all.documentreader.filereader.office.viewer.wps.pdf.view.InterceptBackEventEditText;

import android.content.res.Configuration;
import android.os.Build;

import androidx.appcompat.app.AppCompatActivity;

import app.util3.StatusBarUtils;

public final class KeyboardBackListener implements InterceptBackEventEditText.OnBackKeyListener {
    public final PdfSearchPanel owner;
    public final boolean resumeFlag;

    public KeyboardBackListener(PdfSearchPanel owner, boolean resumeFlag) {
        this.owner = owner;
        this.resumeFlag = resumeFlag;
    }

    @Override
    public final void onBackKey() {
        // Other orientations on other SDK levels return early, leaving the status bar as it is.
        PdfSearchPanel panel = owner;
        AppCompatActivity activity = panel.activity;
        if (activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            int sdkInt = Build.VERSION.SDK_INT;
            if (sdkInt != Build.VERSION_CODES.R && sdkInt != Build.VERSION_CODES.Q && sdkInt != Build.VERSION_CODES.P) {
                return;
            }
        }
        StatusBarUtils.INSTANCE.setFullScreenMode(activity, !resumeFlag, false);
    }

}
