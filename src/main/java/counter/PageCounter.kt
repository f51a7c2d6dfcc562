package counter

/** Pages taken in the current scan session. */
object PageCounter {
    @JvmStatic
    var count = 0
}
