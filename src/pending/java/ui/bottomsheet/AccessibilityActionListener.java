/*
 * Accessibility action that, when performed on any view, calls the bottom sheet behavior's C with
 * the stored action id and always reports the action as handled.
 */
package ui.bottomsheet;

import B2.q_2;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public final class AccessibilityActionListener implements q_2 {

   public final int actionId;
   public final BottomSheetBehavior sheet;

   public AccessibilityActionListener(BottomSheetBehavior sheet, int actionId) {
      this.sheet = sheet;
      this.actionId = actionId;
   }

   @Override
   public boolean perform(View view, q_2.a_2 arguments) {
      sheet.C(this.actionId);
      return true;
   }
}
