package app.tasks3

import all.documentreader.filereader.office.viewer.convert.PdfConvertSuccessActivity
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import app.pdf.actions.ViewAnimatorListener
import lib.android.wps.pg.control.Presentation

/**
 * kind selects the action run() performs. Each branch casts target to its own type, so a
 * mismatched pair throws ClassCastException when run. The GMS ads, measurement, tasks and
 * availability, Play Billing and Room invalidation-tracker kinds (0-5) of the merged class are gone:
 * no app code reaches them.
 */
class TaskRunnable(val target: Any,val kind: Int): Runnable {

    override fun run() {
        when(kind) {
            6->{
                val view = (target as PdfConvertSuccessActivity).loadingView
                if (view != null) {
                    val translateY = ObjectAnimator.ofFloat(
                        view,
                        View.TRANSLATION_Y,
                        0f,
                        -view.resources.getDimensionPixelOffset(2131100270).toFloat());
                    val alpha = ObjectAnimator.ofFloat(view, View.ALPHA, 1f, 0f);
                    val set = AnimatorSet();
                    // play().with() starts the slide and the fade together, both lasting 250 ms.
                    set.play(translateY).with(alpha);
                    set.setDuration(250);
                    set.addListener(
                        ViewAnimatorListener(view, 1));
                    set.start();
                }
            }
            else->{
                (target as Presentation).visibility = View.VISIBLE
            }
        }
    }

}
