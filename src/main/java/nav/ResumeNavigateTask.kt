package nav

import all.documentreader.filereader.office.viewer.pages.SplashActivity

/** Retries Splash's navigation after it comes back to the foreground. */
class ResumeNavigateTask(private val activity: SplashActivity, private val action: Int) : Runnable {
    override fun run() {
        if (activity.isFinishing || activity.isDestroyed) return
        activity.startIfReady()
    }
}
