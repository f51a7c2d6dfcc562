package dialog

import all.documentreader.filereader.office.viewer.main.SearchFragment
import app.pages.decor.ToastUtils
import app.ui2.BaseActivity

/** The end of a rename started from a list (case 2: the search results reload on success); a toast tells the result. */
class RenameDoneCallback(
    private val kind: Int,
    private val host: Any,
    private val activity: BaseActivity
) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        if (kind == 2 && success) (host as SearchFragment).refreshData()
        ToastUtils.showResultToast(activity, success, true)
    }
}
