package clicks

import all.documentreader.filereader.office.viewer.convert.ImgToPDFChooseActivity

/** The photo-pick guide's OK button ([kind] 0): ends the guide and marks it done. */
class OkClickAction(val activity: ImgToPDFChooseActivity, val kind: Int) : () -> Unit {
    override fun invoke() {
        activity.guideController?.reset()
        activity.isGuideShowing = false
        activity.guideCompleted = true
    }
}
