/*
 * Stateless PdfAction singleton: every NoArgs equals every other, all share one constant hash
 * code, and toString returns the text that AppHelper.decodeString produces.
 */
package app.pdf.actions

import app.core2.AppHelper

object NoArgs : PdfAction {
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is NoArgs) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        return 1171892653
    }

    override fun toString(): String {
        val obfuscatedData = ""
        val key = ""

        return AppHelper.decodeString(obfuscatedData, key)
    }
}
