package mediation.nativead

/**
 * Stands in for the myTarget (VK) mediation adapters' source kinds, as the ad source lists name
 * them. The myTarget SDK is not on this build: a source of these kinds never loads.
 */
enum class AdChoicesSource { INTERSTITIAL, NATIVE, INTERSTITIAL_CHOICES, NATIVE_CHOICES, NATIVE_DEFAULT, BANNER_CHOICES }
