package clicks

import all.documentreader.filereader.office.viewer.pages.SplashActivity
import android.view.View

/** The splash's skip button: stops waiting and goes on. */
class SplashClickListener(private val activity: SplashActivity, private val action: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.onAdFinished()
    }
}
