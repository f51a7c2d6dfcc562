/*
 * Runnable with two jobs chosen by method: 0 replaces the controller's worker thread, and any
 * other value reconfigures the open camera's focus mode. The focus branch prefers
 * continuous-picture, then auto, then continuous-video, and records on the controller whether
 * plain auto mode was chosen.
 */
package app.camera.capture;

import android.hardware.Camera;

import app.errors.AppHelper;

import app.viewer.base.ZeroArgAction;

import java.util.Collection;

public final class CameraFocusRunnable implements Runnable {

   /**
    * 0 selects the worker-thread branch and every other value selects the focus-mode branch, which
    * is the branch AutoFocusListener posts with 1.
    */
   public final int method;
   public final CameraController controller;

   public CameraFocusRunnable(CameraController controller, int method) {
      this.method = method;
      this.controller = controller;
   }

   @Override
   public final void run() {
      switch (method) {
         case 0 -> {
            // Starts a new worker thread that is handed the previous one.
            CameraController controller = this.controller;
            kd.a_2 thread = new kd.a_2(
                new ZeroArgAction(4, controller.workerThread, controller));
            thread.start();
            // The controller keeps only the newest thread; the old reference survives only inside
            // the action handed to the new thread.
            controller.workerThread = thread;
         }
         default -> {
            // Picks the first supported focus mode in order of preference.
            CameraController controller = this.controller;
            Camera camera = controller.camera;
            if (camera != null) {
               try {
                  Camera.Parameters params = camera.getParameters();
                  Collection<String> focusModes = params.getSupportedFocusModes();
                  if (focusModes != null && !focusModes.isEmpty()) {
                     if (params.getSupportedFocusModes().contains("continuous-picture")) {
                        params.setFocusMode("continuous-picture");
                        controller.autoFocusMode = false;
                     } else if (params.getSupportedFocusModes().contains("auto")) {
                        params.setFocusMode("auto");
                        controller.autoFocusMode = true;
                     } else if (params.getSupportedFocusModes().contains("continuous-video")) {
                        params.setFocusMode("continuous-video");
                        controller.autoFocusMode = false;
                     }
                  }

                  // Parameters are written back even when none of the three modes is supported,
                  // which leaves the focus mode unchanged.
                  camera.setParameters(params);
               } catch (Exception e) {
                  // Failures from reading or writing parameters are only logged, so a posted focus
                  // pass does not throw into the handler.
                  AppHelper.logException("cafripcp", e);
               }
            }
            return;
         }
      }
   }
}
