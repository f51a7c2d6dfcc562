/*
 * Plays an entry animation on each list row as it attaches to the window, but only while the flag
 * shows the last vertical scroll moved down or after resetAnimations has re-enabled it. Animator
 * sets are taken from the shared AnimatorPool queue when one is waiting, and otherwise three new
 * ObjectAnimators are built for the row. An AnimatorPoolListener, given the set and the queue, is
 * hooked to the longest animator, and then every animator in the set is started together.
 */
package adapter

import app.core2.AppHelper
import android.animation.Animator
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import androidx.recyclerview.widget.RecyclerView
import app.util3.AnimatorPool
import app.util3.AnimatorPoolListener
import java.util.concurrent.LinkedBlockingQueue

abstract class AnimatedListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * True suppresses the entry animation; any scroll with dy of zero or less sets it true, so
     * only downward scrolling keeps animations on.
     */
    var notScrollingDown = true
    val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            notScrollingDown = dy <= 0
        }
    }

    val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Without this call the flag changes only through resetAnimations.
     */
    fun attachToRecyclerView(recyclerView: RecyclerView) {
        recyclerView.addOnScrollListener(scrollListener)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun resetAnimations() {
        notScrollingDown = true
        notifyDataSetChanged()
        // The flag goes back to false in a later main-thread message, after which attaching rows
        // animate even if the list is not scrolled.
        mainHandler.post {
            notScrollingDown = false
        }
    }

    final override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        if (!notScrollingDown) {
            val animatorPool = AnimatorPool.Holder.INSTANCE
            val item = holder.itemView
            val queue: LinkedBlockingQueue<Array<Animator>> = animatorPool.animatorQueue
            // poll returns null instead of blocking when the pool is empty, which sends control to
            // the build branch.
            var animatorArray: Array<Animator>? = queue.poll()
            val tag = AnimatorPool.TAG

            // Reuse a pooled animator set when available, otherwise build a new one.
            if (animatorArray == null) {
                val firstAnimator = ObjectAnimator.ofFloat(item, AppHelper.decodeString("", ""), 0.6f, 1.0f)
                firstAnimator.duration = 150L
                firstAnimator.interpolator = LinearInterpolator()
                val secondAnimator = ObjectAnimator.ofFloat(item, AppHelper.decodeString("", ""), 0.9f, 1.0f)
                secondAnimator.duration = 200L
                secondAnimator.interpolator = DecelerateInterpolator()
                val thirdAnimator = ObjectAnimator.ofFloat(item, AppHelper.decodeString("", ""), 0.9f, 1.0f)
                thirdAnimator.duration = 200L
                thirdAnimator.interpolator = DecelerateInterpolator()
                animatorArray = arrayOf<Animator>(firstAnimator, secondAnimator, thirdAnimator)
                Log.i(tag, AppHelper.decodeString("", "") + queue.size)
            } else {
                // Pooled animators still point at the view they last ran on, so each is moved to
                // this row.
                for (animator in animatorArray) {
                    animator.setTarget(item)
                }
                Log.i(tag, AppHelper.decodeString("", "") + queue.size)
            }

            var longestAnimator: Animator? = null
            for (animator in animatorArray!!) {
                // With durations 150, 200, 200 the strict comparison picks the second animator,
                // because a tie does not replace the first 200.
                if ((longestAnimator?.duration ?: 0L) < animator.duration) {
                    longestAnimator = animator
                }
            }

            longestAnimator?.addListener(
                AnimatorPoolListener(animatorPool, animatorArray, queue, longestAnimator)
            )
            animatorArray.forEach { it.start() }

        }
    }
}
