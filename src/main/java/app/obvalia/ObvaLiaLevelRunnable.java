/*
 * Runnable that asks the activity's thumbnail adapter to refresh two items, firstPosition and then
 * lastPosition. When the two positions are equal, the same item is refreshed twice.
 */
package app.obvalia;

import all.documentreader.filereader.office.viewer.scan.ObvaLiaActivity;

import adjust.CropPagerAdapter;

public final class ObvaLiaLevelRunnable implements Runnable {

    public ObvaLiaLevelRunnable(ObvaLiaActivity obvaLiaActivity, int firstPosition, int lastPosition) {

        this.activity = obvaLiaActivity;
        this.firstPosition = firstPosition;
        this.lastPosition = lastPosition;
    }

    @Override
    public final void run() {

        ObvaLiaActivity impFloatService = activity;
        int firstPosition = this.firstPosition;
        int lastPosition = this.lastPosition;
        try {
            // The adapter field is read again before each refresh and skipped when null. Any
            // exception is printed and swallowed, so a failure on the first position also skips
            // the second.
            CropPagerAdapter cropPagerAdapter = impFloatService.thumbnailAdapter;
            if (cropPagerAdapter != null) {
                cropPagerAdapter.refreshItem(firstPosition);
            }
            CropPagerAdapter cropPagerAdapter2 = impFloatService.thumbnailAdapter;
            if (cropPagerAdapter2 != null) {
                cropPagerAdapter2.refreshItem(lastPosition);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public final ObvaLiaActivity activity;

    public final int firstPosition;

    public final int lastPosition;
}
