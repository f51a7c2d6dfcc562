/*
 * Passes the caught throwable to the activity's resume-failure handler as its cause.
 */
package all.documentreader.filereader.office.viewer.pages

private suspend fun resumeFailure(activity: TemplateEditorActivity, e: Throwable) {
    activity.onLoadResumeFailed(e)
}
