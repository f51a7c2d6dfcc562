package anim

import all.documentreader.filereader.office.viewer.pages.SplashActivity
import android.view.View

/** Shows Splash's loading animation once the splash has been up a moment. */
class LottieDelayTask(private val activity: SplashActivity, private val action: Int) : Runnable {
    override fun run() {
        if (activity.isFinishing) return
        activity.findViewById<View>(2131297309)?.visibility = View.VISIBLE
    }
}
