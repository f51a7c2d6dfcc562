// Stand-in for an InMobi SDK internal (com.inmobi.media: starts an ad's Open Measurement session).
// No InMobi ad loads here, so there is no session to start: the call does nothing.
package com.inmobi.media;

import com.inmobi.commons.core.configs.AdConfig;

public class ia_2 {
    public static void a(AdConfig.OmidConfig config, int sessionState, N9_2 session, int extra) {}
}
