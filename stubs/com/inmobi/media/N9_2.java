// Stand-in for an InMobi SDK internal (com.inmobi.media, an ad's measurement session holder, as the
// app's deferred task passes it). No InMobi ad loads here, so no such session is ever made.
package com.inmobi.media;

public class N9_2 {
}
