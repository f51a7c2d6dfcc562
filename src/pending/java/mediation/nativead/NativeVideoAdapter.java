/*
 * Video adapter that only supplies an info tag, whose slot part reads null.
 */
package mediation.nativead;

import adapters.VideoAdapter;

public class NativeVideoAdapter extends VideoAdapter {
    @Override
    public final String getInfo() {
        return "VKVideo@" + null;
    }
}
