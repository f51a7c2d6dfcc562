package ad.core

import all.documentreader.filereader.office.viewer.view.TemplateEditorGuideLayout
import android.view.View

/**
 * Clicks on the template editor's guide. Case 12, the dimmed guide itself: the guide takes the tap,
 * so nothing of the editor beneath it runs; the guide moves on only through its own buttons.
 */
class ToolClickListener(private val target: TemplateEditorGuideLayout, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) = Unit
}
