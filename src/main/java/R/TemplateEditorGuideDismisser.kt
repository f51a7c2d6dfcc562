package R

import all.documentreader.filereader.office.viewer.pages.TemplateEditorActivity
import all.documentreader.filereader.office.viewer.view.TemplateEditorGuideLayout

/** Closes the template editor's guide and tells [onDismissed] that it ran to its end. */
class TemplateEditorGuideDismisser(
    val activity: TemplateEditorActivity,
    val onDismissed: (Any?) -> Unit,
) {
    fun dismissGuide(layout: TemplateEditorGuideLayout) {
        activity.hideGuide()
        onDismissed(true)
    }
}
