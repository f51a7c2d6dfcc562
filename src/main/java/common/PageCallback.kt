package common

/** What a directories page asks of the screen that holds it. */
interface PageCallback {
    /** How far below the top the page's list starts (the app bar and the ad above it). */
    fun getHeaderHeight(): Int

    fun onPageEvent(position: Int)

    fun onRefresh()
}
