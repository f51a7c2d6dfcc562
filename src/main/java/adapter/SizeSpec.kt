/*
 * Named width-height pair compared by value: equals and hashCode use all three fields, and
 * toString renders them.
 */
package adapter

import app.core2.AppHelper

class SizeSpec(val name: String, val width: Int, val height: Int) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SizeSpec) return false

        if (name != other.name) return false
        if (width != other.width) return false
        if (height != other.height) return false

        return true
    }

    override fun hashCode(): Int {
        var result = name.hashCode()
        // Example: name hash h, width 2, height 3 gives 961h + 65, wrapping on Int overflow.
        result = 31 * result + width
        result = 31 * result + height
        return result
    }

    override fun toString(): String {
        val sb = StringBuilder()
        // Separators come from decodeString; the text ends with ')'.
        sb.append(AppHelper.decodeString("", ""))
        sb.append(name).append(AppHelper.decodeString("", ""))
        sb.append(width).append(AppHelper.decodeString("", ""))
        sb.append(height).append(')')
        return sb.toString()
    }

}
