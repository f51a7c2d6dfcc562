package app.common

import all.documentreader.filereader.office.viewer.convert.ImgToPDFChooseActivity
import all.documentreader.filereader.office.viewer.convert.guide.PhotosSelectGuideLayout
import android.view.ViewGroup

/** A posted step of the convert screens, chosen by [kind]. */
class IndexedRunnable(private val kind: Int, private val target: Any?, private val arg: Any?) : Runnable {
    override fun run() {
        when (kind) {
            // The photo-pick guide ran its course (SwitchAction 4): its overlay goes and it counts as seen.
            12 -> {
                val activity = target as ImgToPDFChooseActivity
                val layout = arg as PhotosSelectGuideLayout?
                (layout?.parent as? ViewGroup)?.removeView(layout)
                activity.isGuideShowing = false
                activity.guideCompleted = true
            }
        }
    }
}
