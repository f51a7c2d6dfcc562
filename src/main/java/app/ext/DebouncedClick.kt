package app.ext

import android.view.View
import app.tasks4.ViewUtils

/** Clicks closer than [interval] ms to the last handled one are dropped. */
fun View.setOnDebouncedClick(interval: Long, action: (View) -> Unit) {
    ViewUtils.setDelayedClick(this, interval, action)
}
