package report

/** A screen that reports the start flow's ad results; the one showing now is [current]. */
interface ReportHost {
    companion object {
        @JvmStatic
        var current: ReportHost? = null
    }
}
