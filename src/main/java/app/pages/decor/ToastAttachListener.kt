/*
 * Mirrors a view's window attachment into ToastHelper.attached: true on attach, false on detach.
 */
package app.pages.decor

import android.view.View

class ToastAttachListener(private val owner: ToastHelper) : View.OnAttachStateChangeListener{
    override fun onViewAttachedToWindow(view: View) {
        owner.attached = true
    }

    override fun onViewDetachedFromWindow(view: View) {
        owner.attached = false
    }
}
