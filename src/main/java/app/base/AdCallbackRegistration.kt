package app.base

import ads2.AdManager
import app.ads.AdListener

/** Takes a screen's callback off the ad it was registered on. */
fun AdManager.removeCallback(callback: AdListener) = removeListener(callback)
