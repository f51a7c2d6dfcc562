package app.rating

import all.documentreader.filereader.office.viewer.scan.ObvaLiaActivity
import all.documentreader.filereader.office.viewer.scan.SelectPhotosActivity
import all.documentreader.filereader.office.viewer.scan.TakePhotoActivity
import android.view.View
import app.core2.AppHelper
import app.util4.CommonUtils
import com.inmobi.ads.InMobiNative
import com.my.target.D_2
import com.my.target.d9_2
import com.my.target.nativeads.views.PromoCardRecyclerView
import com.my.target.w_2
import com.my.target.y0_2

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

            1 -> (target as w_2).e.a(2, v)

            2 -> {
                target as d9_2
                if (v!!.isEnabled) {
                    target.s?.let {
                        (it as D_2.b_2).a(1)
                    }
                }
            }

            3 -> (target as y0_2).g.b(1, v)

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

            7 -> (target as PromoCardRecyclerView.a_2).f?.a(1, v)

            else -> (target as InMobiNative).reportAdClickAndOpenLandingPage()
        }
    }
}
