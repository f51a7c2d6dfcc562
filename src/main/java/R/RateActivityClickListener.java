/*
 * Click listener for the rate-feedback screen. Kind 0 calls the activity's onBackPressed. Any
 * other kind calls toggleRating with 5.
 */
package R;

import all.documentreader.filereader.office.viewer.pages.All2RateFeedbackActivity;

import android.view.View;

public final class RateActivityClickListener implements View.OnClickListener {
    public final All2RateFeedbackActivity activity;

    /**
     * Only 0 is tested. Every other value takes the rating branch.
     */
    public final int kind;

    public RateActivityClickListener(All2RateFeedbackActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        All2RateFeedbackActivity rateActivity = this.activity;
        switch (kind) {
            case 0:
                All2RateFeedbackActivity.Companion companion = All2RateFeedbackActivity.Companion;
                rateActivity.onBackPressed();
                break;
            default:
                All2RateFeedbackActivity.Companion companion2 = All2RateFeedbackActivity.Companion;
                rateActivity.toggleRating(5);
                break;
        }
    }

}
