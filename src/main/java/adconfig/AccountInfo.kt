package adconfig

/** A partner network's interstitial slot id (`AccountInfo("slot")`). */
class AccountInfo(val accountId: String)
