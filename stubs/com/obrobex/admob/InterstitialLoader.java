// Stand-in for the maker's AdMob interstitial loader (com.obrobex.admob.InterstitialLoader): the ad
// unit, its label and the loaded ad. No ad loads here, so the ad stays null.
package com.obrobex.admob;

import com.google.android.gms.ads.interstitial.InterstitialAd;

public class InterstitialLoader {
    public final String unitId;
    public final String label;
    public InterstitialAd interstitialAd;

    public InterstitialLoader(String unitId, String label) {
        this.unitId = unitId;
        this.label = label;
    }
}
