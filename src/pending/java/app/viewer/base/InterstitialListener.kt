/*
 * Full-screen ad callback that keeps a viewer activity's due flag in step with focus changes. Only
 * the first callback can count the ad, and only if due is set at that time. A count is either a
 * recorded show or, with preload, an incremented stored skip count that may set the limit flag.
 * FeatureGate.skipNextCount suppresses that counting.
 */
package app.viewer.base

import all.documentreader.filereader.office.viewer.wps.BaseViewer2Activity
import app.ads.FullScreenAdCallback
import app.ads.guide.AdOption
import app.billing.FeatureGate
import app.filedata.PrefStore

class InterstitialListener(
    val owner: BaseViewer2Activity,
    val preload: Boolean,
) : FullScreenAdCallback() {
    var handled = false
    var closed = false
    var pendingShow = false

    override fun onFocusChanged(due: Boolean) {
        val activity = owner
        activity.isFullAdDue = due
        if (!due) activity.onFullAdShown()
        if (!handled) {
            handled = true
            if (due) {
                if (!FeatureGate.skipNextCount) {
                    if (!preload) AdOption.recordShow(false, activity)
                    else { PrefStore.getInstance(activity).setSkip(PrefStore.getInstance(activity).getSkip() + 1); if (FeatureGate.isLimitReached(activity)) FeatureGate.limitReached = true }
                    pendingShow = true
                }
            }
        }
        // the skip flag only applies to a single callback
        if (FeatureGate.skipNextCount) FeatureGate.skipNextCount = false
    }

    override fun onAdClose() {
        // A close is recorded once, and only after a counted show, while onFullAdShown still runs
        // on every close.
        if (!closed) { closed = true; if (pendingShow) { pendingShow = false; AdOption.recordClose(owner) } }
        owner.onFullAdShown()
    }
}
