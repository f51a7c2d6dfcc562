/*
 * Runs one of three activity tasks by kind: a plain back press, a viewed-file analytics event, or
 * funnel reports gated on the activity being resumed.
 */
package app.viewer.base

import all.documentreader.filereader.office.viewer.wps.BaseViewer2Activity
import app.filedata.FeatureFunnel
import app.util3.AnalyticsLogger

class ActivityTask(
    private val kind: Int,
    private val activity: BaseViewer2Activity
) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                activity.invokeSuperBackPressed()
            }
            1 -> {
                activity.accumulatedUsageMs = -1L
                // Categories 1 through 7 map to their own event sources, and any other category
                // maps to Other, which sends no event. For example, category 4 sends Category4
                // with the Viewed edit type, and category 0 sends nothing.
                val assignment = when (activity.fileCategory) {
                    1 -> AnalyticsLogger.EventSource.Category1.instance
                    2 -> AnalyticsLogger.EventSource.Category2.instance
                    3 -> AnalyticsLogger.EventSource.Category3.instance
                    4 -> AnalyticsLogger.EventSource.Category4.instance
                    5 -> AnalyticsLogger.EventSource.Category5.instance
                    6 -> AnalyticsLogger.EventSource.Category6.instance
                    7 -> AnalyticsLogger.EventSource.Category7.instance
                    else -> AnalyticsLogger.EventSource.Other.instance
                }
                if (assignment != AnalyticsLogger.EventSource.Other.instance) {
                    AnalyticsLogger.sendEvent(assignment, AnalyticsLogger.EditType.Viewed.instance)
                }
            }
            else -> {
                // Nothing is reported unless the activity is resumed. The two reports are
                // independent, so both can fire in one run.
                if (activity.isResumed) {
                    if (activity.adPending) {
                        FeatureFunnel.reportFirstLaunch()
                    }
                    if (activity.visibleFlag) {
                        FeatureFunnel.reportSessionStart()
                    }
                }
            }
        }
    }
}
