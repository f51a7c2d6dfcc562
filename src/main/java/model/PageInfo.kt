package model

/** A page of the organized PDF in the page preview: its index and whether it is chosen. */
data class PageInfo(val pageIndex: Int, val selected: Boolean)
