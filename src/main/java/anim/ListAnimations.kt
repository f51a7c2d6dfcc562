package anim

import android.view.animation.AnimationUtils
import androidx.recyclerview.widget.RecyclerView

/** Gives a list the layout animation that brings its items in when it is first laid out. */
object ListAnimations {
    @JvmStatic
    fun applyTo(recyclerView: RecyclerView, layoutAnimationRes: Int) {
        recyclerView.layoutAnimation = AnimationUtils.loadLayoutAnimation(recyclerView.context, layoutAnimationRes)
    }
}
