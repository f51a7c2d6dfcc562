/*
 * Packs several small UI actions into one Runnable, chosen by type: revealing a crop guide view
 * with an animation, playing a guide controller's step, dismissing a dialog held in a reference,
 * advancing a progress bar, or running a deferred widget. target is cast to the type each branch
 * needs, so a mismatched pair throws ClassCastException when run, not when built.
 */
package app.ui.helpers

import all.documentreader.filereader.office.viewer.scan.view.ImageCropGuideLayout
import all.documentreader.filereader.office.viewer.view.FakeLoadingProgressBar
import android.view.View
import app.dialog.ActionDialog
import guide.GuideController
import host.ViewHost
import kotlin.jvm.internal.Ref
import widget.DeferredWidget

/**
 * Runs one of several posted UI actions on [target]; [type] selects which one.
 */
class UiRunnable(val target: Any, val type: Int) : Runnable {
    override fun run() {
        when (type) {
            1 -> {
                val view = target as ViewHost
                view.delegate!!
            }
            0 -> {
                val layout = target as ImageCropGuideLayout
                val highLightView: View? = layout.highLightView
                if (highLightView != null && layout.guideView != null) {
                    highLightView.getLocationOnScreen(IntArray(2))
                }
                val targetView: View? = layout.guideView
                // The guide view grows from 10 percent scale and alpha to full over 300 ms, and
                // GuideAnimationListener tells the layout when it ends.
                targetView?.run {
                    visibility = View.VISIBLE
                    alpha = 0.1f
                    scaleX = 0.1f
                    scaleY = 0.1f
                    animate()
                        .alpha(1f)
                        .scaleX(1f)
                        .scaleY(1f)
                        .setDuration(300)
                        .setListener(GuideAnimationListener(layout))
                        .start()
                }
            }
            2 -> {
                val controller = target as GuideController
                // The step plays only while the controller is running, so a post arriving after it
                // stops does nothing.
                if (controller.running) {
                    controller.playCurrentStep()
                }
            }
            3 -> {
                @Suppress("UNCHECKED_CAST")
                val buttonAction = target as Ref.ObjectRef<ActionDialog?>
                buttonAction.element?.dismiss()
                // Clearing the reference means a second run of the same action finds null and does
                // nothing.
                buttonAction.element = null
            }
            4 -> {
                val barLayout = target as FakeLoadingProgressBar
                barLayout.advanceProgress()
            }
            else -> {
                // Every other type, negatives included, ends here and needs a DeferredWidget
                // target.
                val view = target as DeferredWidget
                DeferredWidget.runDeferred(view)
            }
        }
    }

    /** Always runs the [ViewHost] action; [type] is ignored. */
    constructor(target: ViewHost, type: Int) : this(target as Any, 1)
}
