/*
 * Full-screen transparent dialog that plays a Lottie loading animation and reports a timeout if it
 * is still showing after delayMillis. onCreate sets the layout, starts the animation and posts a
 * delayed check on the main looper. If the dialog is still showing then, it calls timeoutCallback
 * and, one second later, posts a DelayedAction built from this dialog and 4.
 */
package app.update2;

import actions.DelayedAction;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.LottieView;

public final class LoadingDialog extends Dialog {
    /**
     * Read only when onCreate posts the check, so it must be set before the first show; 0 runs the
     * check on the next main-loop pass.
     */
    public int delayMillis;
    public LoadingTimeoutCallback timeoutCallback;

    public interface LoadingTimeoutCallback {
        void onTimeout();
    }

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public synchronized void dismiss() {
        // Any Throwable from the platform dismiss is printed and swallowed, so callers never see
        // it.
        try {
            super.dismiss();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492935);
        LottieView lv = findViewById(2131296348);
        if (lv != null) {
            lv.setLottiePath("ad_full_loading.json");
            lv.setVisibility(View.VISIBLE);
            try {
                lv.a.setVisibility(View.VISIBLE);
                lv.a.setEnabled(true);
                lv.a.setProgress(0.0f);
                lv.a.playAnimation();
            } catch (Exception e) {
                // If the animation cannot start, the view is hidden and the dialog still shows
                // without it.
                lv.setVisibility(View.GONE);
                e.printStackTrace();
            }
        }
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // A dialog already dismissed gets neither the callback nor the follow-up action.
                if (isShowing()) {
                    if (timeoutCallback != null) {
                        timeoutCallback.onTimeout();
                    }
                    new Handler(Looper.getMainLooper()).postDelayed(new DelayedAction(LoadingDialog.this, 4), 1000);
                }
            }
        }, delayMillis);
    }

    @Override
    public void onStart() {
        try {
            // The transparent background plus MATCH_PARENT layout makes the dialog cover the whole
            // window.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
