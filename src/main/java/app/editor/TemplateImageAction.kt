/*
 * Callback contract for applying an action to a template image view.
 */
package app.editor

import android.lib.templatelib.editor.TemplateImageView

interface TemplateImageAction {
    fun applyToImage(view: TemplateImageView)
}
