/*
 * Click handler that cancels a showing dialog whose e flag is set, but only if the theme's
 * windowCloseOnTouchOutside allows it. The attribute is read once, defaulting to true when absent,
 * and cached in f; g marks that cache as filled.
 */
package ui.bottomsheet;

import android.content.res.TypedArray;
import android.view.View;

public final class OutsideTouchListener implements View.OnClickListener {

   public final com.google.android.material.bottomsheet.a_2 dialog;

   public OutsideTouchListener(com.google.android.material.bottomsheet.a_2 dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void onClick(View view) {
      com.google.android.material.bottomsheet.a_2 dialog = this.dialog;
      if (dialog.e && dialog.isShowing()) {
         if (!dialog.g) {
            TypedArray attributes = dialog.getContext().obtainStyledAttributes(new int[]{
                android.R.attr.windowCloseOnTouchOutside});
            boolean canceledOnTouchOutside = attributes.getBoolean(0, true);
            dialog.f = canceledOnTouchOutside;
            // The TypedArray must be recycled once its value has been copied out.
            attributes.recycle();
            dialog.g = true;
         }

         if (dialog.f) {
            dialog.cancel();
         }
      }
   }
}
