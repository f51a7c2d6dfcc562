/*
 * A one-argument callback picked by type code. Type 0 handles the search-icon click: while the
 * file adapter is animating, it leaves selection mode instead of searching. Other types expect an
 * Activity argument and show a centered toast with the settings string.
 */
package app.base

import all.documentreader.filereader.office.viewer.MainActivity
import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.pages.FileSearchActivity
import android.app.Activity
import androidx.appcompat.widget.AppCompatImageView
import core.AppHelper
import app.pages.decor.ToastUtils
import app.util4.CommonUtils

class SearchClickHandler(
    val activity: MainActivity,
    val type: Int
) : (Any?) -> Any {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(arg: Any?): Any = when (type) {
        0 -> {
            arg as AppCompatImageView
            val fragment = activity.fileFragment
            // A missing fragment or adapter counts as not animating, so the click falls through to
            // logging and opening FileSearchActivity.
            if (fragment != null && fragment.fileAdapter?.animating == true) {
                (fragment.activity as? MainActivity)?.exitSelectionMode()
            } else {
                CommonUtils.logHome(AppHelper.decodeString("", "") + activity.currentPageName())
                FileSearchActivity.Companion.start(activity)
            }
            Unit
        }

        else -> {
            arg as Activity
            val msg = activity.getString(R.string.settings)
            ToastUtils.showCenteredToast(activity, msg)
            Unit
        }
    }
}
