/*
 * Insets listener that stores a value read from the new insets in the sheet's j field, calls the
 * sheet's K, and returns the insets unmodified.
 */
package ui.bottomsheet;

import A2.S_2;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import s8.n_2;

public final class WindowInsetsListener implements n_2.b_2 {

   public final BottomSheetBehavior sheet;

   public WindowInsetsListener(BottomSheetBehavior sheet) {
      this.sheet = sheet;
   }

   @Override
   public final S_2 a(View view, S_2 insets, n_2.c_2 initialPadding) {
      sheet.j = insets.a.g().d;
      sheet.K();
      return insets;
   }
}
