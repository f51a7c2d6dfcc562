package account

/** The kinds of the account (direct-deal) ad sources. */
enum class AdAccountSourceType { DEFAULT, BANNER, NATIVE, INTERSTITIAL }
