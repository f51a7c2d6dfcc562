// Stand-in for the InMobi SDK's ad configuration (com.inmobi.commons.core.configs.AdConfig). No
// InMobi ad loads here; it only gives the type of the Open Measurement settings that a deferred
// task of the app's merged dispatcher carries.
package com.inmobi.commons.core.configs;

public class AdConfig {
    public static class OmidConfig {
    }
}
