package G

import android.view.View
import androidx.fragment.app.FragmentActivity
import app.filelist.actions.AllFilesFragment

/** The home list's toolbar back button: goes back as the system back key does on the home screen. */
class BackClickAction(private val fragment: AllFilesFragment, private val activity: FragmentActivity) : (View) -> Unit {
    @Suppress("DEPRECATION")
    override fun invoke(view: View) {
        if (fragment.activity === activity) activity.onBackPressed()
    }
}
