package splash

import all.documentreader.filereader.office.viewer.pages.SplashActivity

/** Step 0 that the Flutter splash asks for: the splash is done and goes on into the app. */
class PrimaryStepAction : (SplashActivity) -> Unit {
    override fun invoke(activity: SplashActivity) {
        activity.onAdFinished()
    }
}
