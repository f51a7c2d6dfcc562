/*
 * Holds an index, name and weight, plus a selected flag starting false.
 */
package app.menu

class Choice(
    val index: Int,
    val name: String,
    val weight: Int
) {
    var selected = false
}
