/*
 * Reports any camera error to the capture callback as a failure result whose exception message
 * carries the numeric error code; for code 2 the message is "camera error: 2".
 */
package app.camera.capture;

import all.documentreader.filereader.office.viewer.scan.TakePhotoActivity;

import android.hardware.Camera;

import app.camera.result.CameraResult;

public final class CameraErrorListener implements Camera.ErrorCallback {

   public final TakePhotoActivity.TakePhotoCallback callback;

   public CameraErrorListener(TakePhotoActivity.TakePhotoCallback callback) {
      this.callback = callback;
   }

   @Override
   public final void onError(int error, Camera camera) {
      callback.onResult(
          new CameraResult.Failure(new Exception("camera error: " + error)));
   }
}
