package model

/** A tool the recommend list offers (its icon, title and description), or an empty slot at the list's end. */
data class RecommendItem(
    val iconRes: Int = 0,
    val titleRes: Int = 0,
    val descRes: Int = 0,
    val isEmpty: Boolean = false
)
