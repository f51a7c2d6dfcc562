/*
 * Holds the 14 ascending font sizes that the font-size popups list.
 */
package app.pages.decor

object FontSizes {

    val sizes = intArrayOf(
        6, 8, 10, 12, 14, 16, 18,
        20, 22, 24, 36, 48, 56, 72
    )

}
