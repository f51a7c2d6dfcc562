package listener

import all.documentreader.filereader.office.viewer.data.AppDataHolder
import all.documentreader.filereader.office.viewer.main.HomeFragment
import android.content.Intent
import android.view.View
import androidx.fragment.app.FragmentActivity
import app.common.PrefsHelper

/**
 * The no-permission page's "open from your file manager" tip: action 0 closes it for good,
 * action 1 opens the device's file manager, from which a document opens in this app.
 */
class FileManageTipClickListener(
    private val fragment: HomeFragment,
    private val activity: FragmentActivity,
    private val action: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (action == 0) {
            PrefsHelper.get(AppDataHolder.get(activity).context).putBoolean(AppDataHolder.KEY_FILE_MANAGE_TIP_CLOSED, true)
            fragment.openFileLayout?.visibility = View.GONE
        } else {
            try {
                activity.startActivity(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_APP_FILES))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
