package listener

import all.documentreader.filereader.office.viewer.MainActivity
import all.documentreader.filereader.office.viewer.main.HomeFragment
import android.view.View

/**
 * Home tab buttons: action 0, the side-menu button ([host] the home fragment), opens the settings
 * page; action 1, the no-permission page's button ([host] the activity), asks for storage access.
 */
class ActionClickListener(private val host: Any, private val action: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        val activity = when (host) {
            is HomeFragment -> host.activity
            else -> host
        } as? MainActivity ?: return
        if (action == 0) {
            activity.navigateTo(MainActivity.Page.SETTINGS)
        } else {
            activity.requestStoragePermission(1)
        }
    }
}
