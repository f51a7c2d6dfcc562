// Stand-in for the InMobi SDK's ad audio helper (com.inmobi.ads.InMobiAudio). No InMobi ad plays
// here, so there is no audio to update: the one static call the app's dispatcher makes does nothing.
package com.inmobi.ads;

public class InMobiAudio {
    public static void a(InMobiAudio audio) {}
}
