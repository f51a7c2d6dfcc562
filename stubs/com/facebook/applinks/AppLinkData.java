// Stand-in for the Facebook SDK's AppLinkData (com.facebook.applinks): a deferred deep link. Facebook
// can't be reached here, so none is ever fetched.
package com.facebook.applinks;

import android.net.Uri;

public final class AppLinkData {
    private final Uri targetUri;

    private AppLinkData(Uri targetUri) {
        this.targetUri = targetUri;
    }

    public Uri getTargetUri() {
        return targetUri;
    }

    public interface CompletionHandler {
        void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
    }
}
