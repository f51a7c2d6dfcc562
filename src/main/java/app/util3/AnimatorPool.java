/*
 * Holds one process-wide queue of Animator arrays, capped at 30 entries, where
 * AnimatorPoolListener returns finished animators. Holder.INSTANCE supplies the single shared
 * pool, created when Holder is first used.
 */
package app.util3;

import android.animation.Animator;

import java.util.concurrent.LinkedBlockingQueue;

import app.core2.AppHelper;

public final class AnimatorPool {

    public static final String TAG = AppHelper.decodeString("", "");
    public final LinkedBlockingQueue<Animator[]> animatorQueue = new LinkedBlockingQueue<>(30);
    public final Marker marker = new Marker();

    public static final class Marker {
    }

    public static final class Holder {
        public static final AnimatorPool INSTANCE = new AnimatorPool();
    }
}
