/*
 * Records a bitmap draw for a native PDF page, keeping the pixels in a file instead of holding the
 * bitmap. The constructor reuses a cached file when the document's pixel cache holds one for the
 * bitmap's pixel hash. Otherwise it saves the pixels to a new file in the cache directory and
 * registers that file. apply rebuilds a bitmap of the saved size and config from the file and
 * writes it to the page. cleanup deletes the file only when it was not registered in the cache.
 */
package app.pridator;

import app.core2.AppHelper;
import app.featureloader.callback.PdfDocument;
import app.featureloader.callback.PdfOperation;
import app.util3.Logger2;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;

import java.io.File;

import lib.pdfeditor.ZjPDFCore;

public final class PixelBitmapOp implements PdfOperation {
    public static final String TAG = AppHelper.decodeString("", "");
    public final RectF bounds;
    public final int rotation;
    public final Matrix matrix;
    public final String filePath; // 存像素的文件路径
    public final boolean temporary; // 是临时的吗
    /**
     * Passed to pageWriteBmp. For a cached file it is true when the file's length times 8 is below
     * the raw byte size: 400 row bytes by 100 rows gives 40000, so a 4000-byte file (32000) gives
     * true.
     */
    public final boolean pixelsSaved;

    // 保存的原始像素格式
    public final int width, height;
    public final Bitmap.Config config;

    static {
        AppHelper.decodeString("", "");
    }

    public PixelBitmapOp(final PdfDocument doc, final Bitmap bitmap,
                         final RectF bounds, final int rotation, final Matrix matrix) {
        bitmap.getWidth();
        AppHelper.decodeString("", "");
        bitmap.getHeight();
        width = bitmap.getWidth();
        height = bitmap.getHeight();
        config = bitmap.getConfig();

        this.bounds = new RectF(bounds);
        this.rotation = rotation;
        this.matrix = new Matrix(matrix);

        // 尝试从缓存中获取像素
        final String idHash = ZjPDFCore.getPixelsHash(bitmap);
        AppHelper.decodeString("", "");
        if (idHash != null) {
            final String cache = doc.pixelCache.get(idHash);
            if (cache != null) {
                final File cacheFile = new File(cache);
                if (cacheFile.isFile() && cacheFile.length() > 0) {
                    // 缓存中有这个像素
                    this.filePath = cache;
                    pixelsSaved = cacheFile.length() * 8
                            < (long) bitmap.getRowBytes() * height;
                    temporary = false;
                    AppHelper.decodeString("", "");
                    return;
                }
            }
        }

        // 缓存里没有，存起来
        filePath = new File(doc.cacheDir, AppHelper.decodeString("", "") + bitmap.hashCode()).getAbsolutePath();
        final int saved = ZjPDFCore.savePixelsToFile(bitmap, filePath);
        AppHelper.decodeString("", "");
        // After a fresh save it is true only when savePixelsToFile returns more than 1.
        pixelsSaved = saved > 1;

        // Only a known hash with a positive save result goes into the cache. Cached files outlive
        // this operation; all other files are temporary.
        if (idHash != null && saved > 0) {
            doc.pixelCache.put(idHash, filePath);
            temporary = false;
        } else {
            temporary = true;
        }

    }


    @Override
    public final boolean apply(ZjPDFCore.PageHandle pageHandle) {
        // A missing pixel file skips the draw and reports success.
        if (!new File(filePath).exists()) {
            return true; // 跳过这个操作
        }
        final Bitmap bmp = Bitmap.createBitmap(width, height, config);
        final int loaded = ZjPDFCore.loadPixelsFromFile(bmp, filePath);
        AppHelper.decodeString("", "");

        if (bmp == null || loaded < 0) {
            return false;
        }

        Boolean success = true;
        if (pageHandle.ptr != 0) {
            final float[] mat = new float[9];
            matrix.getValues(mat);
            success = pageHandle.core.pageWriteBmp(pageHandle.ptr, bmp, bounds.left, bounds.top, bounds.right,
                    bounds.bottom, rotation, mat, pixelsSaved);
        }
        bmp.recycle();
        AppHelper.decodeString("", "");
        return (success == null) || success;
    }

    @Override
    public final void cleanup() {
        if (!temporary) {
            return;
        }
        if (!new File(filePath).delete()) {
            Logger2.logError(TAG, AppHelper.decodeString("", "") + filePath);
        }
    }
}
