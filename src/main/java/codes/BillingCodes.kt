package codes

/** The names of Play billing's response codes, as they appear in the billing error messages ("7 # Item already owned"). */
object BillingCodes {
    @JvmStatic
    fun codeOf(code: Int): String = when (code) {
        -3 -> "Service timeout"
        -2 -> "Feature not supported"
        -1 -> "Service disconnected"
        0 -> "OK"
        1 -> "User canceled"
        2 -> "Service unavailable"
        3 -> "Billing unavailable"
        4 -> "Item unavailable"
        5 -> "Developer error"
        6 -> "Error"
        7 -> "Item already owned"
        8 -> "Item not owned"
        12 -> "Network error"
        else -> "Unknown"
    }
}
