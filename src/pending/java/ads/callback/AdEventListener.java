package ads.callback;

import adsdk.AdError;

import admodel.AdInfo;

/**
 * Callbacks shared by every ad listener: request made, or error reported.
 */
public interface AdEventListener {
    void onAdError(AdError adError);

    void onAdRequested(AdInfo adInfo);
}
