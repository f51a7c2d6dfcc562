/*
 * A two-argument function chosen by kind: 0 compares AspectRatio values by area with the larger
 * first, and any other kind appends a coroutine context element to a comma-separated string, as
 * when folding a context into text.
 */
package app.camera

import aspect.AspectRatio
import kotlin.coroutines.CoroutineContext

internal class SizeAreaOrJoinFunction(private val kind: Int) :
    Function2<Any?, Any?, Any?> {

    override fun invoke(p1: Any?, p2: Any?): Any? {
        return when (kind) {
            0 -> {
                val left = p1 as AspectRatio
                val right: AspectRatio = p2 as AspectRatio
                val leftArea: Int = left.width * left.height
                val rightArea: Int = right.width * right.height
                rightArea - leftArea
            }

            else -> {
                val accumulator = p1 as String
                val element: CoroutineContext.Element = p2 as CoroutineContext.Element
                // An empty accumulator takes the element alone, so folding A and then B gives "A,
                // B" with no leading separator.
                if (accumulator.length == 0) {
                    element.toString()
                } else {
                    "$accumulator, $element"
                }
            }
        }
    }
}
