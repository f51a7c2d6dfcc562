/*
 * Ad callback that also fills a native ad View from AdInfo.
 */
package ads.callback;

import android.content.Context;
import android.view.View;

import ad.core.AdInfo;

public interface NativeAdBinder extends AdEventListener {
    void bindNativeView(Context context, View view, AdInfo adInfo);
}
