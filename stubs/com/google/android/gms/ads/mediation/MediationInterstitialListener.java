// Stand-in for the Google Mobile Ads MediationInterstitialListener (com.google.android.gms.ads.mediation):
// the type only; its callers call none of its members, and no ad loads here.
package com.google.android.gms.ads.mediation;

public interface MediationInterstitialListener {}
