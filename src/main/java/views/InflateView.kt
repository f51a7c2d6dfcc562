package views

import android.view.View
import android.view.ViewGroup
import app.callbacks2.RequestDispatcher

/** Inflates [layoutId] with this group's context, as the adapters' onCreateViewHolder do. */
fun ViewGroup.inflateView(layoutId: Int, parent: ViewGroup?, attach: Boolean): View =
    RequestDispatcher.inflateView(this, layoutId, parent, attach)
