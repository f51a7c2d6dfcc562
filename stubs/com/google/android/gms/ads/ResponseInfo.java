// Stand-in for the Google Mobile Ads ResponseInfo (com.google.android.gms.ads): which response served an ad.
package com.google.android.gms.ads;

public final class ResponseInfo {
    private final String responseId;

    private ResponseInfo(String responseId) {
        this.responseId = responseId;
    }

    public String getResponseId() {
        return responseId;
    }
}
