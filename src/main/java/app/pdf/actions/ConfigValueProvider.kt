/*
 * Returns a value chosen by `kind` each time it is invoked. Kinds 0, 1, 5 and 7 build a new empty
 * ArrayList, ReferrerClient, ValueHolder or ListModel on every call. Kind 8 returns a Boolean from
 * a brand check. Kinds 2, 3, 4 and 6, and any other kind, return Unit.
 */
package app.pdf.actions

import android.os.Build
import app.core2.AppHelper
import app.referrer.ReferrerClient
import transition.TransitionHelper as ListModel
import app.values.ValueHolder

class ConfigValueProvider(@JvmField val kind: Int) : () -> Any? {
    override fun invoke(): Any? {
        // Only kind 8 writes this flag, so it stays false when no list entry matches the brand.
        var matched = false
        return when (kind) {
            // Spreading an empty Integer array yields a new, empty, mutable ArrayList<Int>.
            0 -> arrayListOf(*arrayOf<Int>())
            1 -> ReferrerClient()
            2 -> Unit
            3 -> Unit
            4 -> Unit
            5 -> ValueHolder()
            6 -> Unit
            7 -> ListModel()
            8 -> {
                val list = listOf(*arrayOf(
                    AppHelper.decodeString("", ""),
                    AppHelper.decodeString("", ""),
                    AppHelper.decodeString("", ""),
                    AppHelper.decodeString("", "")
                ))
                // True when the device brand matches one of the listed brands.
                for (str in list) {
                    // equals with ignoreCase true matches entries that differ from Build.BRAND
                    // only in letter case.
                    if (str.equals(Build.BRAND, true)) {
                        matched = true
                        // Stops at the first match, because later entries cannot change the
                        // result.
                        break
                    }
                }
                matched
            }
            else -> Unit
        }
    }
}
