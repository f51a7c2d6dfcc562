/*
 * Ad callback that renders native ads into a View and can be destroyed.
 */
package ads.callback;

import android.content.Context;
import android.view.View;

import ad.core.AdInfo;

public interface NativeAdRenderer extends AdEventListener {
    void destroy();

    void renderAd(Context context, View view, AdInfo adInfo);
}
