/*
 * Process-wide listener registry with one text list and one image list; notifyTextChanged hands
 * the given text view to every registered text listener, in insertion order.
 */
package app.editor

import android.lib.templatelib.editor.TemplateTextView

object TemplateCallbacks {
    val textListeners: ArrayList<TemplateTextAction> = ArrayList()
    val imageListeners: ArrayList<TemplateImageAction> = ArrayList()

    fun notifyTextChanged(textView: TemplateTextView) {
        for (listener in textListeners) {
            listener.applyToText(textView)
        }
    }
}
