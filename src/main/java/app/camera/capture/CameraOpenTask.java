/*
 * Applies a preview size to an open camera between the controller's beginConfiguration and
 * endConfiguration calls. It chooses a supported size for the requested preview dimensions and
 * stores it on the controller. It then posts a PreviewSizeSaver, so that the view update and the
 * preference writes run on the view's thread.
 */
package app.camera.capture;

import android.content.SharedPreferences;
import android.hardware.Camera;

import androidx.appcompat.app.camera.CameraView;

import app.camera.CameraUtils;
import aspect.AspectRatio;
import app.errors.AppHelper;

import gd.m_2;

public final class CameraOpenTask implements kotlin.jvm.functions.Function0<Object> {

   public final CameraController controller;
   public final int previewWidth;
   public final int previewHeight;
   public final CameraView previewView;
   public final int viewWidth;
   public final int viewHeight;
   public final SharedPreferences preferences;

   public CameraOpenTask(CameraController controller, int previewWidth, int previewHeight, CameraView previewView, int viewWidth, int viewHeight, SharedPreferences preferences) {
      this.controller = controller;
      this.previewWidth = previewWidth;
      this.previewHeight = previewHeight;
      this.previewView = previewView;
      this.viewWidth = viewWidth;
      this.viewHeight = viewHeight;
      this.preferences = preferences;
   }

   @Override
   public Object invoke() {
      controller.beginConfiguration();

      try {
         Camera camera = controller.camera;
         // With no open camera the task returns right away without choosing a size.
         if (camera == null) {
            return m_2.a;
         }

         // Picks a preview size for the open camera and applies it on the view's thread.
         AspectRatio newPreviewSize = CameraUtils.chooseOptimalPreviewSize(camera,
                 new AspectRatio(previewWidth, previewHeight));
         controller.previewSize = newPreviewSize;
         // View.post queues the saver to run on the thread that owns the view.
         previewView.post(new PreviewSizeSaver(previewView, newPreviewSize, viewWidth, viewHeight, preferences));
      } catch (Throwable e) {
         // Any failure is logged and swallowed, so endConfiguration still runs after it.
         AppHelper.logException("chic", e);
      }

      controller.endConfiguration();
      return m_2.a;
   }
}
