/*
 * When the watched animation ends, this listener clears the targets of an Animator array and
 * offers the array back to the pool's queue. It then removes every listener from the watched
 * animator.
 */
package app.util3;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.util.Log;

import java.util.concurrent.LinkedBlockingQueue;

import app.core2.AppHelper;

public final class AnimatorPoolListener extends AnimatorListenerAdapter {

    public final AnimatorPool pool;
    public final Animator[] animators;
    public final LinkedBlockingQueue queue;
    public final Animator animator;

    public AnimatorPoolListener(AnimatorPool pool, Animator[] animatorArr, LinkedBlockingQueue linkedBlockingQueue, Animator animator) {
        this.pool = pool;
        this.animators = animatorArr;
        this.queue = linkedBlockingQueue;
        this.animator = animator;
    }

    // Detaches the finished animators and returns them to the pool queue
    @Override
    public final void onAnimationEnd(Animator animator) {
        this.pool.getClass();
        Animator[] animatorArr = this.animators;
        // An empty array is neither cleaned nor queued, but the listeners are still removed below.
        if (animatorArr.length > 0) {
            for (Animator animator2 : animatorArr) {
                animator2.setTarget(null);
            }
            LinkedBlockingQueue linkedBlockingQueue = this.queue;
            // offer does not block: when the queue already holds 30 arrays this one is dropped,
            // and only the current queue size is logged.
            if (!linkedBlockingQueue.offer(animatorArr)) {
                Log.i(AnimatorPool.TAG, AppHelper.decodeString("", "") + linkedBlockingQueue.size());
            }
        }
        this.animator.removeAllListeners();
    }
}
