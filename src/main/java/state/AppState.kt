package state

/** Flags of the running app that screens share. */
class AppState {
    /** The app's start finished its set-up. */
    @JvmField var enabled = false

    companion object {
        private val instance = AppState()

        @JvmStatic fun getInstance(): AppState = instance

        /** The screen comes back from the paywall: it reads the premium state again. */
        @JvmField var resumedFromPurchase = false
        /** A PDF was opened in this run. */
        @JvmField var hasOpenedPdf = false
        /** Banners are switched off for this run. */
        @JvmField var bannerDisabled = false
        /** Where the search screen's ad stands: 1 to load on first show, 2 when skipped after install. */
        @JvmField var searchAdStep = 0
    }
}
