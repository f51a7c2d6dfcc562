/*
 * Accessibility delegate that exposes the dialog as dismissable only while its e flag is set, and
 * performs that dismissal by cancelling the dialog.
 */
package ui.bottomsheet;

import B2.m_2;

import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

public final class SheetAccessibilityDelegate extends A2.a_2 {

   public final com.google.android.material.bottomsheet.a_2 dialog;

   public SheetAccessibilityDelegate(com.google.android.material.bottomsheet.a_2 dialog) {
      this.dialog = dialog;
   }

   @Override
   public void d(View host, m_2 info) {
      // Runs the platform's default node setup first, so the dismiss action and flag are added on
      // top of the standard info.
      View.AccessibilityDelegate delegate = a;
      AccessibilityNodeInfo nodeInfo = info.a;
      delegate.onInitializeAccessibilityNodeInfo(host, nodeInfo);
      com.google.android.material.bottomsheet.a_2 dialog = this.dialog;
      if (dialog.e) {
         // 1048576 is the dismiss action.
         info.a(1048576);
         nodeInfo.setDismissable(true);
      } else {
         nodeInfo.setDismissable(false);
      }

   }

   @Override
   public boolean g(View host, int action, Bundle args) {
      if (action == 1048576) {
         com.google.android.material.bottomsheet.a_2 dialog = this.dialog;
         if (dialog.e) {
            dialog.cancel();
            return true;
         }
      }

      // Other actions, or a dismiss while e is clear, fall through to the superclass.
      return super.g(host, action, args);
   }
}
