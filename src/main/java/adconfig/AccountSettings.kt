package adconfig

/** A partner network's native slot id (`AccountSettings("slot")`). */
class AccountSettings(val accountId: String)
