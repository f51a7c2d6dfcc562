/*
 * Keeps one shared list of fifteen color ints resolved from app resources, filled on first use and
 * then reused for the life of the process. getColors fills the list when it is empty and hands out
 * a copy, and indexOfColor fills it the same way before looking a color up.
 */
package app.palette

import android.content.Context
import androidx.core.content.ContextCompat

object ColorPalette {
    @JvmField
    val colors = ArrayList<Int>()

    /**
     * Returns the position of the first equal color, or -1 when none matches, so a duplicate color
     * resolves to its lowest index.
     */
    fun indexOfColor(value: Int, context: Context): Int {
        // Filling first makes a lookup work even when no caller has asked for the palette yet.
        if (colors.isEmpty()) {
            getColors(context)
        }
        var index = -1
        for (j in colors.indices) {
            if (value == colors[j]) {
                index = j
                break
            }
        }
        return index
    }

    @JvmStatic
    fun getColors(context: Context): ArrayList<Int> {
        if (colors.isNotEmpty()) {
            // Callers get a copy, so changing the returned list leaves the shared palette
            // untouched.
            return ArrayList(colors)
        }
        colors.clear()
        // The order of these adds fixes each color's index, so reordering them changes what
        // indexOfColor returns.
        colors.add(ContextCompat.getColor(context, 2131034661))
        colors.add(ContextCompat.getColor(context, 2131034662))
        colors.add(ContextCompat.getColor(context, 2131034668))
        colors.add(ContextCompat.getColor(context, 2131034669))
        colors.add(ContextCompat.getColor(context, 2131034670))
        colors.add(ContextCompat.getColor(context, 2131034671))
        colors.add(ContextCompat.getColor(context, 2131034672))
        colors.add(ContextCompat.getColor(context, 2131034673))
        colors.add(ContextCompat.getColor(context, 2131034674))
        colors.add(ContextCompat.getColor(context, 2131034675))
        colors.add(ContextCompat.getColor(context, 2131034663))
        colors.add(ContextCompat.getColor(context, 2131034664))
        colors.add(ContextCompat.getColor(context, 2131034665))
        colors.add(ContextCompat.getColor(context, 2131034666))
        colors.add(ContextCompat.getColor(context, 2131034667))

        return ArrayList(colors)
    }
}
