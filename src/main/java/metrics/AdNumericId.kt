package metrics

import ad.core.AdInfo
import app.core2.AppHelper

/** The number under which the ad reports count the network (DSP) that served an ad; 99 for any other. */
fun AdInfo.getAdNumericId(): Int = when (dspName) {
    AppHelper.decodeString("", "") -> 1
    AppHelper.decodeString("", "") -> 2
    AppHelper.decodeString("", "") -> 3
    AppHelper.decodeString("", "") -> 4
    AppHelper.decodeString("", "") -> 5
    AppHelper.decodeString("", "") -> 6
    else -> 99
}
