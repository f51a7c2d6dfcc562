/*
 * Receives the captured picture bytes and moves their processing off the camera callback into a
 * coroutine. The capture settings fixed when the listener was built (preview size, JPEG size,
 * rotation and output path) go with the bytes into a TakePhotoCoroutine. That coroutine is
 * launched for the activity on the IO dispatcher, with a TakePhotoExceptionHandler in its context.
 */
package app.camera.capture;

import all.documentreader.filereader.office.viewer.scan.TakePhotoActivity;

import android.hardware.Camera;

import aspect.AspectRatio;

public final class PictureTakenListener implements Camera.PictureCallback {

   public final Camera camera;
   public final CameraController controller;
   public final TakePhotoActivity.TakePhotoCallback callback;
   public final AspectRatio previewSize;
   public final int jpegWidth;
   public final int jpegHeight;
   public final int rotation;
   public final String outputPath;

   public PictureTakenListener(
           Camera camera,
           CameraController controller,
           TakePhotoActivity.TakePhotoCallback callback,
           AspectRatio previewSize,
           int jpegWidth,
           int jpegHeight,
           int rotation,
           String outputPath) {
      this.camera = camera;
      this.controller = controller;
      this.callback = callback;
      this.previewSize = previewSize;
      this.jpegWidth = jpegWidth;
      this.jpegHeight = jpegHeight;
      this.rotation = rotation;
      this.outputPath = outputPath;
   }

   @Override
   public void onPictureTaken(byte[] data, Camera sourceCamera) {
      // The camera's error callback is cleared first, so camera errors raised while the picture is
      // processed are no longer reported.
      camera.setErrorCallback(null);

      TakePhotoActivity.TakePhotoCallback callback = this.callback;
      CameraController controller = this.controller;
      // The handler gets the same callback and controller that the coroutine receives.
      TakePhotoExceptionHandler handler = new TakePhotoExceptionHandler(callback, controller);
      TakePhotoActivity activity = controller.activity;
      kotlinx.coroutines.CoroutineDispatcher dispatcher = kotlinx.coroutines.Dispatchers.getIO();
      kotlin.coroutines.CoroutineContext context = dispatcher.plus(handler);
      TakePhotoCoroutine co = new TakePhotoCoroutine(
              previewSize,
              callback,
              controller,
              data,
              jpegWidth,
              jpegHeight,
              rotation,
              outputPath,
              null);
      co.launchIn(activity, context);
   }

}
