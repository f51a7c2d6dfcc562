/*
 * Wraps a single name string, compared by reference, not by value.
 */
package app.menu

class Name(
    val name: String
)
