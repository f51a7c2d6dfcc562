package app.util3

object SharedText {
    var text: String = ""
    /** The install's attribution network, as the attribution listener last reported it. */
    var network: String = ""
}
