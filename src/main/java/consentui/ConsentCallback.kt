package consentui

import all.documentreader.filereader.office.viewer.pages.SplashActivity

/** Ends Splash's consent step once, whether the consent update answered or failed. */
class ConsentCallback(private val activity: SplashActivity, private val action: Int) {
    var completed = false
        private set

    fun onComplete() {
        completed = true
    }
}
