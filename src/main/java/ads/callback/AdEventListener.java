/*
 * Callbacks for ad loading: an AdError on failure, AdInfo on request.
 */
package ads.callback;

import adconfig.AdError;

import ad.core.AdInfo;

public interface AdEventListener {
    void onAdError(AdError adError);

    void onAdRequested(AdInfo adInfo);
}
