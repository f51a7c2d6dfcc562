/*
 * Per-frame listener for the success-screen animation that ActionRunnable starts on a
 * PdfConvertSuccessActivity. It reads the animator's current fraction and slides five views up by
 * a shrinking offset while fading them in. The offset is fixed at construction and the activity's
 * view fields are read anew on every frame.
 */
package app.convert.pdf;

import all.documentreader.filereader.office.viewer.convert.PdfConvertSuccessActivity;

import android.animation.ValueAnimator;

import app.callbacks2.CallbackDispatcher;

public final class FadeUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final float offset;
    public final PdfConvertSuccessActivity activity;

    public FadeUpdateListener(float offset, PdfConvertSuccessActivity activity) {
        this.offset = offset;
        this.activity = activity;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        PdfConvertSuccessActivity.Companion companion = PdfConvertSuccessActivity.LAUNCHER;
        // The value is fetched through CallbackDispatcher with two fixed string arguments, and
        // anything that is not a Float is treated as missing.
        Object animatedValue = CallbackDispatcher.animatedValueFor("C3Q=", "fOMLIOQj", animation);
        Float alphaValue = null;
        if (animatedValue instanceof Float) {
            alphaValue = (Float) animatedValue;
        }
        // A missing value becomes -1, which fails the check below, so that frame changes nothing.
        float progress = alphaValue != null ? alphaValue : -1.0f;
        if (progress >= 0.0f) {
            // Example: with offset 48 px and progress 0.25, translation is 0.75 × 48 = 36 px. At
            // progress 1 it reaches 0, so the views end in place at full alpha.
            float translationOffset = (1 - progress) * offset;
            PdfConvertSuccessActivity ref = activity;
            // Each view is null-checked on its own, so an absent view is skipped without stopping
            // the others.
            if (ref.iconImage != null) {
                ref.iconImage.setTranslationY(translationOffset);
            }
            if (ref.iconImage != null) {
                ref.iconImage.setAlpha(progress);
            }
            if (ref.animationAnchor != null) {
                ref.animationAnchor.setTranslationY(translationOffset);
            }
            if (ref.animationAnchor != null) {
                ref.animationAnchor.setAlpha(progress);
            }
            if (ref.fileNameText != null) {
                ref.fileNameText.setTranslationY(translationOffset);
            }
            if (ref.fileNameText != null) {
                ref.fileNameText.setAlpha(progress);
            }
            if (ref.actionIcon != null) {
                ref.actionIcon.setTranslationY(translationOffset);
            }
            if (ref.actionIcon != null) {
                ref.actionIcon.setAlpha(progress);
            }
            if (ref.shareButton != null) {
                ref.shareButton.setTranslationY(translationOffset);
            }
            if (ref.shareButton != null) {
                ref.shareButton.setAlpha(progress);
            }
        }
    }
}
