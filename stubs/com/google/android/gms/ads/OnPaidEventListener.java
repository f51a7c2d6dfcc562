// Stand-in for the Google Mobile Ads OnPaidEventListener (com.google.android.gms.ads). No ad loads here, so none is paid.
package com.google.android.gms.ads;

public interface OnPaidEventListener {
    void onPaidEvent(AdValue adValue);
}
