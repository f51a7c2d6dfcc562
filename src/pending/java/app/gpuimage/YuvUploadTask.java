/*
 * Converts one YUV frame to RGBA in the renderer's int buffer and uploads it as a GL texture. When
 * c is -1, a new texture is created and allocated; otherwise the texture named by c is bound and
 * its pixels are overwritten in place. This must run on a thread with a current GL context.
 */
package app.gpuimage;

import android.opengl.GLES20;

import java.nio.IntBuffer;

import jp.co.cyberagent.android.gpuimage.GPUImageNativeLibrary;

public final class YuvUploadTask implements Runnable {
    public final jp.co.cyberagent.android.gpuimage.b_2 renderer;
    public final byte[] data;
    public final int width;
    public final int height;

    public YuvUploadTask(jp.co.cyberagent.android.gpuimage.b_2 renderer, byte[] data, int width, int height) {
        this.renderer = renderer;
        this.data = data;
        this.width = width;
        this.height = height;
    }

    @Override // java.lang.Runnable
    public final void run() {
        jp.co.cyberagent.android.gpuimage.b_2 renderer = this.renderer;
        IntBuffer intBuffer = renderer.g;
        // glTexImage2D reads width*height RGBA pixels from this buffer, so its array needs that
        // many ints. For example, 640x480 needs 307200.
        GPUImageNativeLibrary.YUVtoRBGA(this.data, this.width, this.height, intBuffer.array());
        int i = renderer.c;
        int[] iArr = new int[1];
        if (i == -1) {
            GLES20.glGenTextures(1, iArr, 0);
            GLES20.glBindTexture(3553, iArr[0]);
            // 3553 is GL_TEXTURE_2D. 10240 and 10241 are the mag and min filters, set to 9729
            // (GL_LINEAR); 10242 and 10243 wrap S and T with 33071 (GL_CLAMP_TO_EDGE).
            GLES20.glTexParameterf(3553, 10240, 9729.0f);
            GLES20.glTexParameterf(3553, 10241, 9729.0f);
            GLES20.glTexParameterf(3553, 10242, 33071.0f);
            GLES20.glTexParameterf(3553, 10243, 33071.0f);
            // 6408 and 5121 are GL_RGBA and GL_UNSIGNED_BYTE, which is four bytes, or one int, per
            // pixel.
            GLES20.glTexImage2D(3553, 0, 6408, this.width, this.height, 0, 6408, 5121, intBuffer);
        } else {
            GLES20.glBindTexture(3553, i);
            GLES20.glTexSubImage2D(3553, 0, 0, 0, this.width, this.height, 6408, 5121, intBuffer);
            iArr[0] = i;
        }
        renderer.c = iArr[0];
        // j and k are updated, and b() is called, only when the width differs from j.
        if (renderer.j != this.width) {
            renderer.j = this.width;
            renderer.k = this.height;
            renderer.b();
        }
    }
}
