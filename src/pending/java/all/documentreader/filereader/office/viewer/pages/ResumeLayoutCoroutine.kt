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
private suspend fun resumeLayout(restoreLayout: Boolean, activity: TemplateEditorActivity, data: ResumeData) {
    if (restoreLayout) {
        activity.editorView?.let { editor -> activity.layoutBuilder?.populateEditor(data, editor) }
        activity.containerView?.let { container ->
            container.zoomLevel = 0f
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
        val state = AdHelper.resolveAdState(ad, activity) ?: ad.showAd(activity)
        Logger2.log(
            AppHelper.decodeString("", "") + when (state) {
                0 -> AppHelper.decodeString("", "")
                1 -> AppHelper.decodeString("", "")
                2 -> AppHelper.decodeString("", "")
                3 -> AppHelper.decodeString("", "")
                4 -> AppHelper.decodeString("", "")
                else -> AppHelper.decodeString("", "")
            }
        )
        if (state == 3) {
            val elapsed = AdConfig.timer.getElapsedTime(activity)
            val remaining = AdConfig.minIntervalMillis - elapsed
            Logger2.log(AppHelper.decodeString("", "") + remaining)
            if (remaining > 0)
                activity.handler.postDelayed(activity.delayedRunnable, remaining)
        }
        activity.isResumeLoaded = true
        activity.pendingResume?.let { pair ->
            activity.applyDeferred(pair.first, pair.second)
        }
        activity.pendingResume = null

        if (!activity.skipLog) {
            val source = when (activity.resumeSource) {
                1 -> AppHelper.decodeString("", "")
                2 -> AppHelper.decodeString("", "")
                3 -> AppHelper.decodeString("", "")
                4 -> AppHelper.decodeString("", "")
                else -> ""
            }
            if (source.isNotEmpty()) TemplateLogger.resume(AppHelper.decodeString("", "") + source)
            TemplateLogger.success("core_funnel", AppHelper.decodeString("", ""))
        }
        Log.e(
            "TemplateLog",
            "${AppHelper.decodeString("", "")}${activity.editorView?.resumeItems?.size}${AppHelper.decodeString("", "")}"
        )
    } else {
        DebugSettings.instance.attach(activity)
        activity.onLoadResumeFailed(null)
    }
}
