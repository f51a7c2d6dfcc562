/*
 * Pairs a converted PDF page with the index of its source image, so pages finished in any order
 * can be sorted back; equality requires both the same index and page.
 */
package app.imageconvert

import pdfdoc.PdfPage
import app.core2.AppHelper

class PdfEntry(val index: Int, val page: PdfPage) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PdfEntry) return false

        if (index != other.index) return false
        if (page != other.page) return false

        return true
    }

    override fun hashCode(): Int {
        var result = index
        result = 31 * result + page.size.hashCode()
        return result
    }

    override fun toString(): String {
        return "${AppHelper.decodeString("", "")}$index$page)"
    }
}
