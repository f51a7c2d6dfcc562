package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

import all.documentreader.filereader.office.viewer.R;

/**
 * A progress dialog with a percent counter. The counter steps up on its own while the work runs
 * ({@link #startAnimation}); a back press is handed to {@link #listener}.
 */
public class LoadingDialog2 extends Dialog {

    /** Hears the back key while the dialog shows. */
    public interface DoneListener {
        void onDone();
    }

    public DoneListener listener;
    public TextView counterText;
    public Context context;
    public CountDownTimer timer;
    private int percent;

    public LoadingDialog2(Context context) {
        super(context);
        this.context = context;
        setContentView(R.layout.dialog_loading2);
        counterText = findViewById(R.id.loading2_counter);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setOnKeyListener(new BackKeyListener2(this));
        updateText(0);
    }

    public String formatCountLabel(int index) {
        percent = index;
        return index + "%";
    }

    public void updateText(int value) {
        if (counterText != null) counterText.setText(formatCountLabel(value));
    }

    /** Steps the counter towards 99 % until the dialog is dismissed. */
    public void startAnimation() {
        if (timer != null) timer.cancel();
        int next = Math.min(99, percent + Math.max(1, (99 - percent) / 5));
        if (next <= percent) return;
        timer = new CountDownTimer(600L, 150L) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                updateText(next);
                if (isShowing()) startAnimation();
            }
        };
        timer.start();
    }

    /** Goes on counting after a pause. */
    public void resumeAnimation() {
        startAnimation();
    }

    @Override
    public void dismiss() {
        if (timer != null) timer.cancel();
        timer = null;
        super.dismiss();
    }
}
