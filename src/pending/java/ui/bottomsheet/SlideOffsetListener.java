/*
 * Passes each animation frame's float value to m on the sheet's i field, and skips frames while i
 * is null.
 */
package ui.bottomsheet;

import android.animation.ValueAnimator;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import y8.g_2;

public final class SlideOffsetListener implements ValueAnimator.AnimatorUpdateListener {

   public final BottomSheetBehavior sheet;

   public SlideOffsetListener(BottomSheetBehavior sheet) {
      this.sheet = sheet;
   }

   @Override
   public void onAnimationUpdate(ValueAnimator animation) {
      // The animator must yield Float values, or this cast fails.
      float value = (float) animation.getAnimatedValue();
      g_2 materialShape = this.sheet.i;
      if (materialShape != null) {
         materialShape.m(value);
      }
   }
}
