// Stand-in for the Google Mobile Ads CustomEventAdapter (com.google.android.gms.ads.mediation.customevent):
// the type only; its callers call none of its members, and no ad loads here.
package com.google.android.gms.ads.mediation.customevent;

public final class CustomEventAdapter {}
