/*
 * Finishes a resume load on a TemplateEditorActivity. When restoreLayout is true, it fills the
 * editor from the ResumeData, resets the container's view state, hides the loading indicator and
 * clears the restoring flag. It then gets an ad state and marks the resume as loaded. Any deferred
 * resume is replayed, and the result is logged unless skipLog is set. When restoreLayout is false,
 * it attaches debug settings and reports a failure with no cause.
 */
package all.documentreader.filereader.office.viewer.pages

import app.core2.AppHelper
import all.documentreader.filereader.office.viewer.ad.AdHelper
import all.documentreader.filereader.office.viewer.ad.SplashAdManager
import all.documentreader.filereader.office.viewer.utils.debug.DebugSettings
import android.util.Log
import analytics.TemplateLogger
import config.AdConfig
import logging.Logger2
import app.editor.ResumeData
import strings.StringDecoder
private suspend fun resumeLayout(restoreLayout: Boolean, activity: TemplateEditorActivity, data: ResumeData) {
    if (restoreLayout) {
        activity.editorView?.let { editor -> activity.layoutBuilder?.populateEditor(data, editor) }
        activity.containerView?.let { container ->
            container.zoomLevel = 0f
            // Zoom, offsets and zoom bounds all go back to zero, and a relayout is then requested
            // for the content and the container.
            container.offsetX = 0f
            container.offsetY = 0f
            container.minZoom = 0f
            container.fitZoom = 0f
            container.contentView?.requestLayout()
            container.requestLayout()
            container.invalidate()
        }
        activity.setLoadingVisible(false)
        activity.isRestoring = false

        val ad = SplashAdManager.factory.createAd(activity)
        // A non-null resolved state is used as is; only when resolveAdState returns null is the ad
        // shown, and its result used instead.
        val state = AdHelper.resolveAdState(ad, activity) ?: ad.showAd(activity)
        Logger2.log(
            StringDecoder.decode("", "") + when (state) {
                0 -> StringDecoder.decode("", "")
                1 -> StringDecoder.decode("", "")
                2 -> StringDecoder.decode("", "")
                3 -> StringDecoder.decode("", "")
                4 -> StringDecoder.decode("", "")
                else -> StringDecoder.decode("", "")
            }
        )
        if (state == 3) {
            val elapsed = AdConfig.timer.getElapsedTime(activity)
            // For example, an interval of 30000 with 12000 elapsed posts the runnable after 18000
            // ms; nothing is posted once elapsed reaches the interval.
            val remaining = AdConfig.minIntervalMillis - elapsed
            Logger2.log(StringDecoder.decode("", "") + remaining)
            if (remaining > 0)
                activity.handler.postDelayed(activity.delayedRunnable, remaining)
        }
        // The flag is set before the deferred pair is applied, and the pair is cleared afterwards
        // so it is not replayed.
        activity.isResumeLoaded = true
        activity.pendingResume?.let { pair ->
            activity.applyDeferred(pair.first, pair.second)
        }
        activity.pendingResume = null

        if (!activity.skipLog) {
            val source = when (activity.resumeSource) {
                1 -> StringDecoder.decode("", "")
                2 -> StringDecoder.decode("", "")
                3 -> StringDecoder.decode("", "")
                4 -> StringDecoder.decode("", "")
                else -> ""
            }
            // A resumeSource outside 1–4 leaves source empty, which skips the resume event; the
            // success event is still logged.
            if (source.isNotEmpty()) TemplateLogger.resume(StringDecoder.decode("", "") + source)
            TemplateLogger.success("core_funnel", StringDecoder.decode("", ""))
        }
        Log.e(
            "TemplateLog",
            "${StringDecoder.decode("", "")}${activity.editorView?.resumeItems?.size}${StringDecoder.decode("", "")}"
        )
    } else {
        DebugSettings.instance.attach(activity)
        activity.onLoadResumeFailed(null)
    }
}
