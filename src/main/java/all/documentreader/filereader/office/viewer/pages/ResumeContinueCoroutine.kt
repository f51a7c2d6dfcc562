/*
 * Reports a failed resume load to the activity without attaching any cause.
 */
package all.documentreader.filereader.office.viewer.pages

private suspend fun resumeContinue(activity: TemplateEditorActivity) {
    activity.onLoadResumeFailed(null)
}
