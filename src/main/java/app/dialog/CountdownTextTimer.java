package app.dialog;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * A CountDownTimer specifically for updating the counter text of a
 * LoadingDialog2 during the loading process.
 */
public final class CountdownTextTimer extends CountDownTimer {

    public final LoadingDialog2 owner;
    public final int index;

    /**
     * Creates a CountdownTextTimer to update the counter text.
     *
     * @param owner  the LoadingDialog2 instance
     * @param millis total duration for the countdown timer
     * @param index  current progress index to display
     */
    public CountdownTextTimer(LoadingDialog2 owner, long millis, int index) {
        super(millis, 150L);
        this.owner = owner;
        this.index = index;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        LoadingDialog2 dialog = this.owner;
        TextView counterText = dialog.counterText;
        if (counterText != null && dialog.context != null) {
            counterText.setText(dialog.formatCountLabel(this.index));
        }
    }
}
