// Stand-in for the maker's star-row controller (com.bt.producelib.rate.RateStars): checks the stars
// up to the chosen one and plays the row's hint sweep while none is chosen.
package com.bt.producelib.rate;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;

import java.util.ArrayList;
import java.util.List;

public class RateStars {
    public List<StarCheckView> starViews;
    /** The chosen star's index, or -1. */
    public int selectedIndex = -1;
    public boolean hasSelection;
    /** Told when the hint sweep ends. */
    public RateStarsListener listener;

    /** Chooses star {@code index}: it and those before it are checked, the rest not. */
    public void select(int index) {
        selectedIndex = index;
        hasSelection = index >= 0;
        if (starViews == null) return;
        for (int i = 0; i < starViews.size(); i++) {
            StarCheckView star = starViews.get(i);
            if (star == null) continue;
            if (star.animator != null) star.animator.cancel();
            star.setCheck(i <= index);
        }
    }

    /** Checks stars {@code from} to {@code to}; animated: one after another, each with a small pop. */
    public void checkRange(int from, int to, boolean animate) {
        if (starViews == null) return;
        List<Animator> steps = new ArrayList<>();
        for (int i = Math.max(0, from); i <= to && i < starViews.size(); i++) {
            StarCheckView star = starViews.get(i);
            if (star == null) continue;
            if (!animate) {
                star.setCheck(true);
                continue;
            }
            ObjectAnimator pop = ObjectAnimator.ofPropertyValuesHolder(star,
                    PropertyValuesHolder.ofFloat("scaleX", 1f, 1.2f, 1f),
                    PropertyValuesHolder.ofFloat("scaleY", 1f, 1.2f, 1f));
            pop.setDuration(150);
            pop.addListener(new android.animation.AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    star.setCheck(true);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    star.animator = null;
                }
            });
            star.animator = pop;
            steps.add(pop);
        }
        if (steps.isEmpty()) return;
        AnimatorSet sweep = new AnimatorSet();
        sweep.playSequentially(steps);
        if (listener != null) sweep.addListener(listener);
        sweep.start();
    }
}
