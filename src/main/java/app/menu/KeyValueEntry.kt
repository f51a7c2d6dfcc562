/*
 * Immutable key and value string pair tagged with a ReasonKind, compared by all three fields.
 */
package app.menu

data class KeyValueEntry(val key: String, val value: String, val kind: ReasonKind)
