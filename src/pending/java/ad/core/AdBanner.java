/*
 * Base holder for a banner's display fields, filled with non-null defaults by its constructor.
 * Most text fields start empty, mediaType starts as "web", and the banner starts active but not
 * visible or enabled. resolveActionText derives the call-to-action label from actionText and
 * mediaType.
 */
package ad.core;

import tracking.OmSettings;

public abstract class AdBanner {
    public final AdContext context;
    public final AdSettings adSettings;
    public final StyleParams styleParams;
    public media.BitmapImage image;
    public boolean active;
    public String title;
    public String description;
    public String ctaLabel;
    public String domain;
    public String ageRestriction;
    public int width;
    public float rating;
    public int votes;
    public String category;
    public String subtitle;
    public int height;
    public String ctaText;
    public String advertiser;
    public com.my.target.o_2 adInfo;
    public String storeUrl;
    public String actionText;
    public String clickUrl;
    public String bundleId;
    public String mediaType;
    public boolean enabled;
    public boolean visible;
    public int progress;
    public OmSettings videoStats;
    public boolean muted;
    public float aspectRatio;
    public String sectionTitle;
    public media.BitmapImage icon;
    public String iconUrl;
    public String disclaimer;
    public String deepLink;
    public String privacyUrl;
    public AdState placementState;

    /**
     * Delegates to the context constructor with AdContext.DEFAULT.
     */
    public AdBanner() {
        this(AdContext.DEFAULT);
    }

    public String getClickUrl() {
        String url = this.clickUrl;
        return url;
    }

    /**
     * Only a null actionText falls back, so an empty string is returned as is; with actionText
     * null, mediaType "store" yields "Install" and any other value, including the default "web",
     * yields "Visit".
     */
    public final String resolveActionText() {
        String text = this.actionText;
        if (text == null) {
            if ("store".equals(this.mediaType)) {
                return "Install";
            }
            text = "Visit";
        }
        return text;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    public AdBanner(AdContext context) {
        // Style defaults are full alpha, half scale and no offset.
        StyleParams params = new StyleParams();
        params.alpha = 1.0f;
        params.scale = 0.5f;
        params.offset = 0.0f;
        this.styleParams = params;
        this.title = "";
        this.description = "";
        this.ctaLabel = "";
        this.ageRestriction = "";
        this.bundleId = "";
        this.storeUrl = "";
        this.deepLink = "";
        this.mediaType = "web";
        this.privacyUrl = "";
        this.placementState = AdState.DEFAULT;
        this.visible = false;
        this.enabled = false;
        this.muted = false;
        this.progress = 0;
        this.sectionTitle = "";
        this.subtitle = "";
        this.active = true;
        this.context = context;
        // adSettings is built from the same context stored above, so both refer to one context.
        this.adSettings = new AdSettings(context);
    }
}
