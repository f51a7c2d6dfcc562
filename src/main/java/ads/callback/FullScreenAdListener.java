/*
 * Adds full-screen ad callbacks for when the ad is shown and closed.
 */
package ads.callback;

import ad.core.AdInfo;

public interface FullScreenAdListener extends AdEventListener {
    void onAdClosed();

    void onAdShown(AdInfo adInfo);
}
