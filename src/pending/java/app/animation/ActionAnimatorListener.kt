package app.animation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import app.dispatch2.ActivityAction
import com.google.android.material.behavior.HideBottomViewOnScrollBehavior

class ActionAnimatorListener(val target: Any?, val kind: Int) : AnimatorListenerAdapter() {
    override fun onAnimationCancel(animator: Animator) {
        when (kind) {
            2 -> {
                val listener = target as r8.a_2
                listener.d()
            }
            else -> {
                super.onAnimationCancel(animator)
            }
        }
    }

    override fun onAnimationStart(animator: Animator) {
        when (kind) {
            2 -> {
                val listener = target as r8.a_2
                listener.onAnimationStart(animator)
            }
            else -> {
                super.onAnimationStart(animator)
            }
        }
    }

    override fun onAnimationEnd(animator: Animator) {
        when (kind) {
            0 -> {
                val delegate = target as com.google.android.material.textfield.b_2
                delegate.c.setChecked(delegate.j)
                delegate.p.start()
            }

            1 -> {
                val behavior = target as HideBottomViewOnScrollBehavior
                behavior.d = null
            }
            2 -> {
                val listener = target as r8.a_2
                listener.b()
            }
            else -> {
                val action = target as ActivityAction
                action.invoke()
            }
        }
    }
}
