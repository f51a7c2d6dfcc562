package app.animation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import R.LazyInitAction
import com.bt.producelib.rate.StarCheckView
import com.google.android.material.bottomappbar.BottomAppBar
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.transformation.ExpandableTransformationBehavior

class ViewAnimatorListener(val target: Any?, val kind: Int) : AnimatorListenerAdapter() {

    constructor(view: View, action: LazyInitAction) : this(view, 2)

    override fun onAnimationStart(animator: Animator) {
        when (kind) {
            2 -> {
            }

            4 -> {
                val bottomAppBar = target as BottomAppBar
                bottomAppBar.i0.onAnimationStart(animator)
                val fab: FloatingActionButton? = bottomAppBar.A()
                if (fab != null) fab.setTranslationX(BottomAppBar.v(bottomAppBar))
            }

            else -> {
                super.onAnimationStart(animator)
            }
        }
    }

    override fun onAnimationEnd(animator: Animator) {
        when (kind) {
            0 -> {
                val ap = target as com.google.android.material.textfield.a_2
                ap.a.setEndIconVisible(false)
            }
            1 -> {
                val trans = target as ExpandableTransformationBehavior
                trans.b = null
            }
            3 -> {
                super.onAnimationEnd(animator)
                val star = target as StarCheckView
                star.animator = null
            }
            2 -> {
                (target as View).visibility = View.GONE
            }
            else -> {
                super.onAnimationEnd(animator)
            }
        }
    }
}
