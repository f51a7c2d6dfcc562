package ad.core;

import ad.core.Environment.DebugFlags;

public abstract class UnityDetector {
    // bit 1: debug flag set, bit 0: Unity runtime present
    public static int flags;

    static {
        int f = 0;
        if (DebugFlags.enabled) {
            f = 2;
        }
        int result = f;
        // The class lookup runs first. Loading the native library is tried only when it fails, and
        // either success sets bit 0. Debug on with Unity present gives 2 | 1 = 3.
        try {
            Class.forName("com.unity3d.player.UnityPlayerActivity");
            result = f | 1;
        } catch (Throwable t1) {
            try {
                Runtime.getRuntime().loadLibrary("unity");
                result = f | 1;
            } catch (Throwable t2) {
                // neither the Unity activity nor its native library is present
            }
        }
        flags = result;
    }
}
