/*
 * Orders PDF entries by their index through CommonUtils.compareNullable, for sorting pages before
 * writing.
 */
package app.imageconvert

import app.util4.CommonUtils

class EntryIndexComparator : Comparator<PdfEntry> {
    override fun compare(o1: PdfEntry, o2: PdfEntry): Int {
        return CommonUtils.compareNullable(o1.index, o2.index)
    }
}
