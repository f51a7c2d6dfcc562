/*
 * Forwards a color picked in the color adapter to the style view's onChangeColor callback, after
 * calling EditTextStyleView.applyWindowFlags().
 */
package app.pages.decor

import all.documentreader.filereader.office.viewer.view.EditTextStyleView
import app.pdf.edit.JaldeTroColorAdapter

class ColorSelectionForwarder(private val owner: EditTextStyleView) : JaldeTroColorAdapter.OnColorClickListener {
    override fun onColorClick(color: Int) {
        EditTextStyleView.applyWindowFlags()
        owner.onChangeColor?.invoke(color)
    }
}
