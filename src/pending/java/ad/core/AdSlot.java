/*
 * Holds one slot's identity, media flags, size limits and its banner and tracker lists. Numeric
 * size and style fields start at -1 to mark them unset, and the Boolean flags stay null until
 * assigned. filterSlots selects the trackers in slots that belong to one placement.
 */
package ad.core;

import tracking.OmSettings;

import java.util.ArrayList;

public final class AdSlot {
    public final String slotId;
    public final String placementId;
    public String title;
    public String subtitle;
    public OmSettings ratingStats;
    public Boolean isReward;
    public com.my.target.o_2 nativeBanner;
    public Boolean hasIcon;
    public Boolean hasImage;
    public Boolean hasVideoUrl;
    public boolean hasError;
    public Boolean clickable;
    public ArrayList stats;
    public float scale;
    public float ratio;
    public final ArrayList banners;
    public final ArrayList slots;
    public Boolean hasPlayed;
    public boolean hasCompleted;
    public final AdSettings settings;
    public Boolean autoPlay;
    public float opacity;
    public int duration;
    public Boolean closeOnEnd;
    public Boolean allowReplay;
    public Boolean muted;
    public Boolean allowSkip;
    public Boolean autoPlayEnabled;
    public int width;
    public int height;
    public int minWidth;
    public int minHeight;
    public ArrayList trackers;

    public AdSlot(String slotId, String placementId) {
        this.banners = new ArrayList();
        this.slots = new ArrayList();
        this.settings = new AdSettings(AdContext.DEFAULT);
        // -1 marks a dimension as not yet given, which keeps it apart from a real value of 0.
        this.width = -1;
        this.height = -1;
        this.minWidth = -1;
        this.minHeight = -1;
        this.scale = -1.0f;
        this.ratio = -1.0f;
        this.opacity = -1.0f;

        this.slotId = slotId;
        this.placementId = placementId;
    }

    /**
     * Every entry in slots must be an AdTracker, or the cast throws. A null argument throws on
     * equals, while a tracker whose placementId is null simply does not match. For example, with
     * trackers for "a", "b" and "a", passing "a" returns the first and third in their original
     * order.
     */
    public final ArrayList filterSlots(String placementId) {
        ArrayList result = new ArrayList();
        ArrayList slots = this.slots;
        int size = slots.size();
        int i = 0;
        while (i < size) {
            Object item = slots.get(i);
            int i2 = i + 1;
            AdTracker tracker = (AdTracker) item;
            if (placementId.equals(tracker.placementId)) {
                result.add(tracker);
            }
            i = i2;
        }
        return result;
    }
}
