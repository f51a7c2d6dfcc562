/*
 * Walks the array front to back, one element per next() call.
 */
package kotlin.jvm.internal

class ArrayIterator<out T>(val array: Array<out T>) : Iterator<T> {
    private var index = 0
    override fun hasNext(): Boolean {
        return index < array.size
    }

    override fun next(): T {
        try {
            return array[index++]
        } catch (e: ArrayIndexOutOfBoundsException) {
            // Undo the increment so index stays at size and hasNext stays false.
            index--
            throw java.util.NoSuchElementException(e.message)
        }
    }
}
