/*
 * Holds three strings, label, value and extra, fixed at construction.
 */
package adapter

class ShareItem(val label: String, val value: String, val extra: String)
