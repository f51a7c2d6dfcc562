package clicks

import all.documentreader.filereader.office.viewer.convert.ImgToPDFChooseActivity

/** A tap outside the photo-pick guide's button ([kind] 0): ends the guide and marks it done. */
class OutsideClickAction(val activity: ImgToPDFChooseActivity, val kind: Int) : () -> Unit {
    override fun invoke() {
        activity.guideController?.reset()
        activity.isGuideShowing = false
        activity.guideCompleted = true
    }
}
