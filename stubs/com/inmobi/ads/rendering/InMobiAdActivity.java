// Stand-in for the InMobi SDK's full-screen ad screen (com.inmobi.ads.rendering.InMobiAdActivity). No
// InMobi ad loads here, so this screen never opens; the app only checks whether it is on top.
package com.inmobi.ads.rendering;

import android.app.Activity;

public class InMobiAdActivity extends Activity {}
