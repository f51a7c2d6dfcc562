/*
 * Decides whether onboarding guides may appear and shows them as GuideLayout overlays, keeping
 * process-wide flags about which guide is visible. Each guide is shown once: its show time is
 * saved in PrefsHelper, and a saved value above zero blocks later calls. Both show methods take
 * that time from the clock, forced above Logger2.lastTimestamp, so successive stamps strictly
 * increase. The highlight guide keeps its layout in currentLayout until FlagResetGuideListener
 * clears it on dismiss.
 */
package all.documentreader.filereader.office.viewer.wps.guide

import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.utils.debug.DebugSettings
import android.annotation.SuppressLint
import android.app.Activity
import android.content.res.Configuration
import android.os.Build
import android.text.TextUtils
import android.view.View
import androidx.annotation.LayoutRes
import app.callbacks2.MultiDispatcher
import app.common.PrefsHelper
import app.tasks.DispatchTask
import timing.Logger2
import app.util3.UpdateChecker
import app.viewer.base.BaseViewer2Activity

/**
 * 显示GuideLayout的通用逻辑
 */
object GuideHelper {
    /**
     * True from showHighlightGuide until its layout is dismissed, when FlagResetGuideListener
     * resets it.
     */
    var guideShowing: Boolean = false
    /**
     * Holds the shown highlight guide layout until its dismissal sets it back to null.
     */
    @SuppressLint("StaticFieldLeak")
    var currentLayout: GuideLayout? = null
    /**
     * Raised by showActivityGuide and lowered on dismiss by its own listener or by
     * RotatingGuideListener.
     */
    var activityGuideShowing: Boolean = false
    /**
     * Lowered by PreviewFloatGuideLayout2.dismiss when that layout has a listener.
     */
    var floatGuideShowing: Boolean = false

    /**
     * Either disabled hint preference blocks the guide before the night-mode check; otherwise the
     * result comes from UpdateChecker.shouldShowUpdate with 48L.
     */
    @JvmStatic
    fun shouldShowGuide(activity: BaseViewer2Activity): Boolean {
        if (PrefsHelper.getInstance(activity).isHint28Disabled) return false
        if (PrefsHelper.getInstance(activity).isHint29Disabled) return false
        // Night mode always shows the guide
        if(activity.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES) return true
        return UpdateChecker.shouldShowUpdate(activity, 48L)
    }

    /**
     * Returns true while no highlight guide time above zero is stored, so null and 0 both count as
     * never shown; when already shown it also notifies DebugSettings before returning false.
     */
    @JvmStatic
    fun isFirstLaunch(activity: BaseViewer2Activity) : Boolean {
        val lastGuideTime = PrefsHelper.getInstance(activity).highlightGuideShownTime
        if (lastGuideTime != null && lastGuideTime > 0L) {
            DebugSettings.onGuideAlreadyShown(activity)
            return false
        }
        return true
    }

    /**
     * The flag is raised before the layout shows and the time is saved right after show(), so
     * dismissal never clears the stored time; the caller's onDismiss runs after
     * activityGuideShowing is reset.
     */
    @JvmStatic
    fun showActivityGuide(activity: Activity, @LayoutRes layoutId: Int, onDismiss: () -> Unit) {
        val lastGuideTime = PrefsHelper.getInstance(activity).activityGuideShownTime
        if (lastGuideTime != null && lastGuideTime > 0L) {
            DebugSettings.onGuideAlreadyShown(activity)
            return
        }

        activityGuideShowing = true
        GuideLayout(
            activity,
            layoutId,
            R.layout.hint_main_landscape,
            R.layout.hint_main_portrait,
            object : GuideLayout.Listener {
                override fun onDismiss(layout: GuideLayout) {
                    activityGuideShowing = false
                    onDismiss.invoke()
                }

                override fun onShow(layout: GuideLayout, view: View) {
                    val viewflipper: View? = view.findViewById(R.id.vfCustomRotate)
                    // On API 24 and above the locale comes from MultiDispatcher.currentLocale,
                    // otherwise from the configuration; RTL rotates the view 90 degrees, other
                    // directions 270.
                    val isRtl = TextUtils.getLayoutDirectionFromLocale((if (Build.VERSION.SDK_INT >= 24) MultiDispatcher.currentLocale(view.context) else view.context.resources.configuration.locale)) == View.LAYOUT_DIRECTION_RTL
                    if (viewflipper != null) viewflipper.rotation = if (isRtl) 90f else 270f

                    val ivScrollVertical: View? = view.findViewById(R.id.ivScrollVertical)
                    // Posting runs DispatchTask later on the UI thread instead of inside onShow.
                    ivScrollVertical?.post(DispatchTask(layout, view, activity))
                }
            }
        )
            .show()
        val prefs = PrefsHelper.getInstance(activity)
        // Strictly increasing timestamp
        var stamp = System.currentTimeMillis()
        val lastStamp = Logger2.lastTimestamp
        // Example: if the clock reads 1000 and lastTimestamp is already 1000, stamp becomes 1001
        // and lastTimestamp follows it.
        if (stamp > lastStamp) {
            Logger2.lastTimestamp = stamp
        } else {
            stamp = lastStamp + 1L
            Logger2.lastTimestamp = stamp
        }
        prefs.activityGuideShownTime = stamp
    }

    /**
     * Shows the highlight guide only when isFirstLaunch is true, outlining highLightView with the
     * dp_12 padding and dp_4 corner dimensions, then saves its show time the same way as
     * showActivityGuide.
     */
    @JvmStatic
    fun showHighlightGuide(activity: BaseViewer2Activity, highLightView: View, @LayoutRes layoutId: Int) {
        val isFirstLaunch = isFirstLaunch(activity)
        if (isFirstLaunch) {
            guideShowing = true
            val listener = FlagResetGuideListener()
            currentLayout = GuideLayout(
                activity,
                layoutId,
                R.layout.hint_ebook_landscape,
                R.layout.hint_ebook_portrait,
                listener
            )
            currentLayout!!.setWithAnima(true)
            GuideLayout.attachTo(currentLayout!!, highLightView)
            currentLayout!!.setPadding(activity.resources.getDimensionPixelSize(R.dimen.dp_12))
            currentLayout!!.setRound(activity.resources.getDimensionPixelSize(R.dimen.dp_4))
            currentLayout!!.setHighLightAllTransparent(false)
            currentLayout!!.show()
            val prefs = PrefsHelper.getInstance(activity)
            // Strictly increasing timestamp
            var stamp = System.currentTimeMillis()
            val lastStamp = Logger2.lastTimestamp
            if (stamp > lastStamp) {
                Logger2.lastTimestamp = stamp
            } else {
                stamp = lastStamp + 1L
                Logger2.lastTimestamp = stamp
            }
            prefs.highlightGuideShownTime = stamp
        }
    }
}
