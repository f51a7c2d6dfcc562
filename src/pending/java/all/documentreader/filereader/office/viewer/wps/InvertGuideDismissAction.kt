/*
 * Marks the invert guide as shown on the activity, then runs the dismiss callback.
 */
package all.documentreader.filereader.office.viewer.wps

class InvertGuideDismissAction(
    private val activity: BaseViewerActivity,
    private val onGuideDismiss: () -> Unit
) : () -> Unit {
    override fun invoke() {
        activity.invertGuideShown = true
        onGuideDismiss()
    }
}
