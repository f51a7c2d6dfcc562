package faq

import R.ClickHandler
import all.documentreader.filereader.office.viewer.pages.FaqActivity
import android.view.View

/** The FAQ screen's action button (kind 0) opens the feedback page; other kinds take the click only. */
class ActionClick(private val activity: FaqActivity, kind: Int) : ClickHandler(kind) {
    override fun invoke(view: View): Any? {
        if (kind == 0) activity.openPermissionScreen()
        return Unit
    }
}
