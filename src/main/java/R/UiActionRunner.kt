package R

import all.documentreader.filereader.office.viewer.convert.ImgChoosePreviewActivity
import all.documentreader.filereader.office.viewer.pages.RecycleBinActivity
import all.documentreader.filereader.office.viewer.pages.SelectRecentAndBookmarkFileActivity
import all.documentreader.filereader.office.viewer.pages.TemplateListActivity
import all.documentreader.filereader.office.viewer.scan.SelectPhotosActivity
import androidx.lifecycle.ViewModelProvider
import app.viewmodel.PlaceholderViewModel

/** The screens' small deferred actions and lazy values, chosen by [kind]. */
class UiActionRunner(val target: Any, val kind: Int) : () -> Any? {
    override fun invoke(): Any? {
        when (kind) {
            // the banner after files went to the recycle bin: opens the bin
            2 -> RecycleBinActivity.start(2, target as SelectRecentAndBookmarkFileActivity)
            // storage access given: goes on with the chosen photos
            9 -> (target as SelectPhotosActivity).proceedWithSelection()
            // the template list's footer: back to the first template
            14 -> (target as TemplateListActivity).recyclerView?.smoothScrollToPosition(0)
            // the preview screen's view model
            11 -> {
                val activity = target as ImgChoosePreviewActivity
                return ViewModelProvider(activity).get(PlaceholderViewModel::class.java)
            }
        }
        return Unit
    }
}
