package anim

import android.content.Context
import androidx.recyclerview.widget.RecyclerView

object ViewHelper {
    /** Plays the list's layout animation again for its current rows. */
    fun runLayoutAnimation(recyclerView: RecyclerView) {
        recyclerView.scheduleLayoutAnimation()
    }

    /** True when the screen is at most [widthDp] dp wide. */
    fun isSmallScreen(widthDp: Int, context: Context): Boolean =
        context.resources.configuration.screenWidthDp <= widthDp
}
