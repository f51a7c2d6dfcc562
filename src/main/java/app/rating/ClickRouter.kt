/*
 * Routes a click by the kind code: kind 0 logs an inquire event for a RatingDialog, calls its
 * listener's onFeedback, marks it handled and dismisses it; kind 4 marks an ObvaLiaActivity as
 * having crops, enables its done button and rotates its current page; kinds 5 and 6 forward to
 * onBackPressed; other kinds do nothing.
 */
package app.rating

import all.documentreader.filereader.office.viewer.scan.ObvaLiaActivity
import all.documentreader.filereader.office.viewer.scan.SelectPhotosActivity
import all.documentreader.filereader.office.viewer.scan.TakePhotoActivity
import android.view.View
import app.core2.AppHelper
import app.util4.CommonUtils

/**
 * target is cast only at click time, so a kind paired with the wrong host type throws
 * ClassCastException on the click, not at construction.
 */
class ClickRouter(
    val target: Any,
    val kind: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (kind) {

            0 -> {
                val key =
                    AppHelper.decodeString("", "") +
                        (target as RatingDialog).getItemId()

                CommonUtils.logEvent(
                    "inquire",
                    key
                )

                target.listener.onFeedback(target.activity33)
                target.handled = true
                target.dismiss()
            }

            4 -> {
                (target as ObvaLiaActivity).apply {
                    hasCrops = true
                    doneButton?.isEnabled = true
                    doneButton?.alpha = 1f
                    thumbnailAdapter?.rotatePage(currentIndex, true)
                }
            }

            5 -> (target as SelectPhotosActivity).onBackPressed()

            6 -> (target as TakePhotoActivity).onBackPressed()
        }
    }
}
