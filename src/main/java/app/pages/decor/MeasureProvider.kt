/*
 * Contract for supplying a minimum and a maximum size as integers.
 */
package app.pages.decor

interface MeasureProvider {
    fun getMinSize(): Int
    fun getMaxSize(): Int
}
