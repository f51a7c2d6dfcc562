/*
 * Video banner that adds an item list, a play label defaulting to "Try to play", and player
 * references.
 */
package ad.core;

import java.util.ArrayList;

public final class VideoPromo extends AdBanner {
    public final ArrayList items = new ArrayList();
    public String playLabel = "Try to play";
    public BannerSettings controller;
    public media.BitmapImage clickTracker;
    public VideoPlayer player;

    public VideoPromo(AdContext context) {
        super(context);
    }

    /**
     * Returns a shallow copy, so callers can change the list without altering items.
     */
    public final ArrayList snapshotItems() {
        return new ArrayList(items);
    }
}
