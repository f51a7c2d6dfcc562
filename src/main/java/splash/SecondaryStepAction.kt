package splash

import all.documentreader.filereader.office.viewer.pages.SplashActivity

/** Step 1 that the Flutter splash asks for: load and show the splash's full-screen ad. */
class SecondaryStepAction : (SplashActivity) -> Unit {
    override fun invoke(activity: SplashActivity) {
        activity.tryLoadThirdSplashFullAd()
    }
}
