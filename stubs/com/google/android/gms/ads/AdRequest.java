// Stand-in for the Google Mobile Ads AdRequest (com.google.android.gms.ads). Ads can't be had
// here: a request is built but never filled.
package com.google.android.gms.ads;

public class AdRequest {
    protected AdRequest() {}

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
