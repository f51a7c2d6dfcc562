/*
 * Runnable with two behaviours chosen by mode. Mode 0 empties BitmapCache and reopens the picker;
 * any other mode scrolls the thumbnail list to the filter adapter's selected position.
 */
package app.obvalia;

import all.documentreader.filereader.office.viewer.scan.ObvaLiaActivity;

import androidx.recyclerview.widget.RecyclerView;

import adjust.ImageAdapter;

import app.scan.adjust.BitmapCache;
import app.ui.AppHelper;

public final class ObvaLiaRunnable implements Runnable {

    public final int mode;

    public final ObvaLiaActivity activity;


    public ObvaLiaRunnable(ObvaLiaActivity obvaLiaActivity, int mode) {
        this.mode = mode;
        this.activity = obvaLiaActivity;
    }

    @Override
    public final void run() {

        ObvaLiaActivity obvaLiaActivity = activity;
        switch (this.mode) {
            case 0:
                BitmapCache.INSTANCE.clearAll();
                AppHelper.launchPicker(obvaLiaActivity);
                return;

            default:
                break;
        }
        // Nothing happens if the thumbnail list is null, and the scroll falls back to position 0
        // when the filter adapter is null. Unlike ObvaLiaTaskRunnable mode 0, no finishing check
        // is made here.
        RecyclerView recyclerView = obvaLiaActivity.thumbnailList;
        if (recyclerView != null) {
            ImageAdapter imageAdapter = obvaLiaActivity.filterAdapter;
            recyclerView.scrollToPosition(imageAdapter != null ? imageAdapter.getSelectedPosition() : 0);
        }

    }
}
