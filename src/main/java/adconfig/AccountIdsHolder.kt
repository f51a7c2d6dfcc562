package adconfig

/** A partner network's interstitial placement id with its format code (`AccountIdsHolder("placement", 3)`). */
class AccountIdsHolder(val appId: String?, val code: Int)
