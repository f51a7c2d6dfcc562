/*
 * Runs after pictures are loaded into BitmapCache and pushes the cached list into the activity's
 * page and thumbnail adapters. Follow-up work is posted to views rather than run inline:
 * ObvaLiaUpdateRunnable mode 0 on the thumbnail list finishes the load. When scrollToTop is set,
 * ObvaLiaViewRunnable mode 0 on the main pager reapplies page transforms. Each adapter and view is
 * null-checked, so a screen missing one still gets the rest.
 */
package app.obvalia;

import all.documentreader.filereader.office.viewer.scan.ObvaLiaActivity;

import android.view.View;

import adjust.AdjustPageAdapter;
import adjust.CropPagerAdapter;
import adjust.ImageAdapter;

import app.helpers.AppHelper;
import app.scan.adjust.BitmapCache;
import app.scan.adjust.CropItem;

import kotlin.Unit;

import functions.Action0;

/**
 * Applies BitmapCache.pictures to every adapter after a load. Does nothing once the activity is
 * finishing or destroyed.
 */
public final class ObvaLiaLoadCallable implements Action0 {
    public final ObvaLiaActivity activity;

    public ObvaLiaLoadCallable(ObvaLiaActivity adjustActivity, boolean scrollToTop, CropItem scanResult) {

        this.activity = adjustActivity;
        this.scrollToTop = scrollToTop;
        this.scanResult = scanResult;
    }

    @Override
    public final Object invoke() {
        ObvaLiaActivity.Launcher launcher = ObvaLiaActivity.launcher;
        ObvaLiaActivity adjustActivity = activity;
        if (AppHelper.isDestroyedOrFinishing(adjustActivity)) {
            return Unit.INSTANCE;
        }

        View emptyView = adjustActivity.emptyView;
        if (emptyView != null) {
            // 0 is View.VISIBLE, so the empty view is shown whether or not the picture list is
            // empty.
            emptyView.setVisibility(0);
        }
        AdjustPageAdapter outItem = adjustActivity.pageAdapter;
        if (outItem != null) {
            outItem.setItems(BitmapCache.INSTANCE.getPictures());
        }
        ImageAdapter filterAdapter = adjustActivity.filterAdapter;
        if (filterAdapter != null) {
            // With no pictures, scanResult is not handed to the filter adapter and that adapter is
            // left untouched here.
            if (!BitmapCache.INSTANCE.getPictures().isEmpty()) {
                filterAdapter.setCropItem(scanResult);
            }
        }
        CropPagerAdapter cropPagerAdapter = adjustActivity.thumbnailAdapter;
        if (cropPagerAdapter != null) {
            cropPagerAdapter.setItems(BitmapCache.INSTANCE.getPictures());
        }
        View view = adjustActivity.thumbnailList;
        if (view != null) {
            view.post(new ObvaLiaUpdateRunnable(adjustActivity, 0));
        }
        if (scrollToTop) {
            // The current page is restored before the pager transform is posted, so the posted
            // pass runs against the restored page.
            adjustActivity.restoreCurrentPage();
            View view2 = adjustActivity.mainPager;
            if (view2 != null) {
                view2.post(new ObvaLiaViewRunnable(adjustActivity, 0));
            }
        }
        adjustActivity.updateProBadge();
        return Unit.INSTANCE;
    }

    public final boolean scrollToTop;
    public final CropItem scanResult;
}
