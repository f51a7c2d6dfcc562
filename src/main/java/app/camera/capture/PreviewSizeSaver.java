/*
 * Runs on the preview view's thread after CameraOpenTask picks a size. It hands the size to the
 * view and saves it to preferences when either view dimension it was given is zero.
 */
package app.camera.capture;

import android.content.SharedPreferences;

import androidx.appcompat.app.camera.CameraView;

import aspect.AspectRatio;

public final class PreviewSizeSaver implements Runnable {

   public final CameraView previewView;
   public final AspectRatio previewSize;
   public final int viewWidth;
   public final int viewHeight;
   public final SharedPreferences preferences;

   public PreviewSizeSaver(CameraView previewView, AspectRatio previewSize, int viewWidth, int viewHeight, SharedPreferences preferences) {
      this.previewView = previewView;
      this.previewSize = previewSize;
      this.viewWidth = viewWidth;
      this.viewHeight = viewHeight;
      this.preferences = preferences;
   }

   @Override
   public void run() {
      previewView.setCameraPreviewSize(previewSize);
      // For a chosen 1280x720 size, pi_cbpw receives 1280 and pi_cbph receives 720, each through
      // its own asynchronous apply.
      if (viewWidth == 0 || viewHeight == 0) {
         preferences
             .edit()
             .putInt("pi_cbpw", previewSize.width)
             .apply();
         preferences
             .edit()
             .putInt("pi_cbph", previewSize.height)
             .apply();
      }
   }
}
