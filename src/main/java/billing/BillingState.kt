package billing

/** The purchase state of this launch: 1 once a purchase went through on a paywall. */
object BillingState {
    @JvmField
    var status = 0
}
