package report

/** Reports whether a start-flow ad loaded; no reporter is set while ads don't load. */
object AdReporting {
    fun interface Reporter {
        fun report(name: String, success: Boolean, done: () -> Unit)
    }

    @JvmStatic
    var reporter: Reporter? = null
}
