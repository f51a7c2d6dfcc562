/*
 * A function object: in mode 0 it returns its input wrapped in single quotes, and in any other
 * mode it stores the input in the shared ReferrerParams.params map under that map's lock and
 * returns Unit.
 */
package app.storage3

import app.core2.AppHelper
import app.referrer.ReferrerParams

class StringHandler(mode: Int) : Function1<String, Any> {
    private val mode: Int

    init {
        this.mode = mode
    }

    override operator fun invoke(str: String): Any {
        when (mode) {
            0 -> {
                return '\''.toString() + str + '\''
            }
        }
        synchronized(ReferrerParams.params) { ReferrerParams.params.put(AppHelper.decodeString("", ""), str) }
        return Unit
    }
}
