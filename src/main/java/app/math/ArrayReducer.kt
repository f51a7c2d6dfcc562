/*
 * Allocates a zero-filled float buffer whose size is the product of the shape's dimensions; an
 * empty shape throws UnsupportedOperationException.
 */
package app.math

class ArrayReducer(var shape: IntArray) {
    var data: FloatArray
    var size: Int

    init {
        // Element count is the product of all dimensions
        this.size = Product.product(shape)
        this.data = FloatArray(this.size)
    }

    object Product {
        fun product(dims: IntArray): Int {
            if (dims.isEmpty()) {
                throw UnsupportedOperationException("Empty array can't be reduced.")
            }
            var n = dims[0]
            var i = 1
            while (i < dims.size) {
                // For a shape of [2, 3, 4] this gives 24, and any zero dimension gives an empty
                // buffer.
                n *= dims[i]
                i++
            }
            return n
        }
    }
}
