/*
 * Layout-change listener that keeps the camera grid overlay matched to the configured aspect
 * ratio, ignoring the bounds it is given. On each change the ratio becomes a Size, so a 4-by-3
 * ratio gives Size(4, 3), which is passed to the grid view. With no ratio or no grid view, nothing
 * happens.
 */
package app.obvalia;

import all.documentreader.filereader.office.viewer.scan.TakePhotoActivity;

import android.util.Size;
import android.view.View;

import com.bt.scan.view.CameraGridView;

import aspect.AspectRatio;

public final class TakePhotoLayoutListener implements View.OnLayoutChangeListener {
    public final TakePhotoActivity activity;

    public TakePhotoLayoutListener(TakePhotoActivity tph) {
        this.activity = tph;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        TakePhotoActivity tph = this.activity;
        Size size = null;
        AspectRatio aspectRatio = tph.cameraConfig.aspectRatio;
        if (aspectRatio != null) {
            size = new Size(aspectRatio.width, aspectRatio.height);
        }
        if (size != null) {
            CameraGridView cameraGridView = tph.cameraGridView;
            if (cameraGridView != null) {
                cameraGridView.setCameraPreviewSize(size);
            }
        }

    }
}
