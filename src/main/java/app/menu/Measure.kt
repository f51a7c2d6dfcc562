/*
 * Immutable index, name and count holder, compared by reference, not value.
 */
package app.menu

class Measure(
    val index: Int,
    val name: String,
    val count: Int
)
