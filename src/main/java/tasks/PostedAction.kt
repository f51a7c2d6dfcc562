package tasks

import adapter.ChooserAdapter
import all.documentreader.filereader.office.viewer.pages.FaqActivity
import androidx.recyclerview.widget.LinearLayoutManager

/** Posted by the FAQ screen (kind 8): scrolls its list so that the item it opened expanded sits on top. */
class PostedAction(private val kind: Int, private val adapter: ChooserAdapter, private val activity: FaqActivity) : Runnable {
    override fun run() {
        val index = activity.scrollTargetIndex
        if (index < 0 || index >= adapter.itemCount) return
        (activity.contentRecycler?.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(index, 0)
    }
}
