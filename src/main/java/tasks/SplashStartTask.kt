package tasks

import all.documentreader.filereader.office.viewer.pages.SplashActivity

/**
 * Posted when Splash is created. The splash ad is a stand-in that never loads, so the splash
 * ends its wait here and goes on to the next page once the window is ready.
 */
class SplashStartTask(private val activity: SplashActivity, private val action: Int) : Runnable {
    override fun run() {
        if (activity.isFinishing || activity.isDestroyed) return
        activity.onAdFinished()
    }
}
