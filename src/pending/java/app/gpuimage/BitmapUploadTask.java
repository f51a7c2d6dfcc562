/*
 * Uploads a bitmap through TextureLoader.loadTexture and stores the result in the renderer's c. It
 * then records the bitmap's size in j and k and calls b(). Odd widths go through a temporary
 * padded copy that is recycled after the upload.
 */
package app.gpuimage;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public final class BitmapUploadTask implements Runnable {
    public final jp.co.cyberagent.android.gpuimage.b_2 renderer;
    public final Bitmap bitmap;

    public BitmapUploadTask(jp.co.cyberagent.android.gpuimage.b_2 renderer, Bitmap bitmap) {
        this.renderer = renderer;
        this.bitmap = bitmap;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Bitmap bitmap = this.bitmap;
        // Odd widths are padded by one transparent column before upload.
        if (bitmap.getWidth() % 2 == 1) {
            // Example: a 101x50 bitmap is drawn onto a 102x50 ARGB_8888 bitmap whose last column
            // stays transparent. Copying the density keeps drawBitmap from rescaling the source.
            Bitmap createBitmap = Bitmap.createBitmap(bitmap.getWidth() + 1, bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            createBitmap.setDensity(bitmap.getDensity());
            Canvas canvas = new Canvas(createBitmap);
            canvas.drawARGB(0, 0, 0, 0);
            canvas.drawBitmap(bitmap, 0.0f, 0.0f, null);
            bitmap = createBitmap;
        }
        jp.co.cyberagent.android.gpuimage.b_2 renderer = this.renderer;
        renderer.c = app.gl.TextureLoader.loadTexture(bitmap, renderer.c);
        // Only the padded copy is recycled; the caller's bitmap is left intact.
        if (bitmap != this.bitmap) {
            bitmap.recycle();
        }
        // The original size is stored, so the example gives 101 here, not the padded 102.
        renderer.j = this.bitmap.getWidth();
        renderer.k = this.bitmap.getHeight();
        renderer.b();
    }
}
