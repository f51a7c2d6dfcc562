// Stand-in for the maker's star-row sweep listener (com.bt.producelib.rate.RateStarsListener): when
// the hint sweep ends and the user has chosen no star, the stars go back to unchecked.
package com.bt.producelib.rate;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public class RateStarsListener extends AnimatorListenerAdapter {
    private final RateStars stars;

    public RateStarsListener(RateStars stars) {
        this.stars = stars;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (stars.hasSelection || stars.starViews == null) return;
        for (StarCheckView star : stars.starViews) {
            if (star != null) star.setCheck(false);
        }
    }
}
