/*
 * Pairs text content with a mutable selected flag that defaults to false.
 */
package ui.reason

data class ReasonType(
    val content: String,

    var selected: Boolean = false
)
