/*
 * Holds one mutable count limit, starting at four, that callers may change.
 */
package ui.reason

class LimitConfig {
    var maxCount: Int = 4
}
