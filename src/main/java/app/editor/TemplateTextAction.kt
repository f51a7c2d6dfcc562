/*
 * Callback contract for applying an action to a template text view.
 */
package app.editor

import android.lib.templatelib.editor.TemplateTextView

interface TemplateTextAction {
    fun applyToText(textView: TemplateTextView)
}
