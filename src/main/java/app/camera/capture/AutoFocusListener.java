/*
 * Handles the camera's auto-focus result by updating the on-screen focus indicator, then schedules
 * another focus-mode pass. On success the indicator scales back to full size and a hide task is
 * queued for three seconds later. On failure any queued hide is cancelled and the indicator is
 * made invisible at once. In both cases a CameraFocusRunnable with method 1, which selects the
 * focus mode, is stored on the controller and posted three seconds later.
 */
package app.camera.capture;

import all.documentreader.filereader.office.viewer.scan.TakePhotoActivity;

import android.hardware.Camera;
import android.os.Handler;
import android.view.View;

import app.dispatch3.ProgressTick;

public final class AutoFocusListener implements Camera.AutoFocusCallback {

   public final CameraController controller;

   public AutoFocusListener(Object decoder, CameraController controller) {
      this.controller = controller;
   }

   @Override
   public final void onAutoFocus(boolean success, Camera camera) {
      CameraController controller = this.controller;
      TakePhotoActivity activity = controller.cameraCallback.activity;
      View focusView = activity.getPreviewFocusView();
      if (focusView != null) {
         Handler focusHandler = activity.getUiHandler();
         ProgressTick hideFocus = activity.getFocusHideTask();
         if (success) {
            // Animation failures are swallowed so that the hide task and the next focus pass are
            // still scheduled.
            try {
               focusView.animate().scaleX(1.0F).scaleY(1.0F).setDuration(250L).start();
            } catch (Throwable ignored) {
            }

            focusHandler.postDelayed(hideFocus, 3000L);
         } else {
            focusHandler.removeCallbacks(hideFocus);
            focusView.setVisibility(4);
         }
      }

      controller.focusRunnable = new CameraFocusRunnable(controller, 1);
      Handler handler = controller.handler;
      Runnable focusRunnable = controller.focusRunnable;

      handler.postDelayed(focusRunnable, 3000L);
   }
}
