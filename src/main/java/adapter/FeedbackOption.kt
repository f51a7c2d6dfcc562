/*
 * Models one selectable feedback choice: a shown title, a stored value and a mutable selection
 * flag that the option adapter reads and toggles. Equality and hashing cover all three fields.
 */
package adapter

import app.core2.AppHelper

class FeedbackOption(val title: String, val value: String) {
    var isSelected: Boolean = false

    /**
     * Two options are equal only when title, value and selection all match, so toggling isSelected
     * changes both equality and the hash.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FeedbackOption) return false

        if (title != other.title) return false
        if (value != other.value) return false
        if (isSelected != other.isSelected) return false

        return true
    }

    override fun hashCode(): Int {
        var result = title.hashCode()
        result = 31 * result + value.hashCode()
        result = 31 * result + isSelected.hashCode()
        return result
    }

    override fun toString(): String {
        val builder = StringBuilder()
        builder.append(AppHelper.decodeString("", ""))
        builder.append(title)
        builder.append("")
        builder.append("")
        builder.append(value)
        builder.append("")
        builder.append("")
        builder.append(isSelected)
        builder.append(')')
        return builder.toString()
    }
}
