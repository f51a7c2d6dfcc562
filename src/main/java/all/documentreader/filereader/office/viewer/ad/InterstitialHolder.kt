package all.documentreader.filereader.office.viewer.ad

import ads2.AdManager

/** The full-screen ad that the main screen is showing, if any; its callbacks are registered on it. */
object InterstitialHolder {
    @JvmStatic
    var currentAd: AdManager? = null
}
