package carousel

import all.documentreader.filereader.office.viewer.pages.TemplateListActivity

/** Posted on the templates screen once a pending import is done: leaves the screen (kind 0). */
class CarouselView(private val activity: TemplateListActivity, @JvmField val kind: Int) : Runnable {
    override fun run() {
        activity.onBackPressed()
    }
}
