/*
 * Value object holding one set of filter settings; every field has a default, so it can be built
 * empty.
 */
package app.menu

data class FilterSettings(
    val label: String = "",
    val timestamp: Long = 0L,
    val width: Int = 0,
    val height: Int = 0,
    val rotation: Int = 0,
    val path: String = "",
    val enabled: Boolean = false
)
