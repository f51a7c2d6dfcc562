/*
 * Immutable record of one timestamped key/value pair with an optional extra.
 */
package app.recall

import app.core2.AppHelper

data class RecallEntry(
    val timestamp: Long,
    val key: String,
    val value: String,
    val extra: String?
) {
    init {
        AppHelper.decodeString("", "")
    }
}
