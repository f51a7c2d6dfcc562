/*
 * Creates a GL texture name and wraps it in a SurfaceTexture stored in renderer.d. It then starts
 * the camera preview into that SurfaceTexture, with the renderer as the preview callback.
 * glGenTextures needs a current GL context on the thread that runs this.
 */
package app.gpuimage;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES20;

import java.io.IOException;

public final class CameraPreviewStarter implements Runnable {
    public final jp.co.cyberagent.android.gpuimage.b_2 renderer;
    public final Camera camera;

    public CameraPreviewStarter(jp.co.cyberagent.android.gpuimage.b_2 renderer, Camera camera) {
        this.renderer = renderer;
        this.camera = camera;
    }

    @Override // java.lang.Runnable
    public final void run() {
        jp.co.cyberagent.android.gpuimage.b_2 renderer = this.renderer;
        int[] iArr = new int[1];
        GLES20.glGenTextures(1, iArr, 0);
        renderer.d = new SurfaceTexture(iArr[0]);
        Camera camera = this.camera;
        try {
            camera.setPreviewTexture(renderer.d);
            camera.setPreviewCallback(renderer);
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
