/*
 * Two mutable flags, loaded and applied, both starting false.
 */
package fonts

class FontLoadFlags {
    var isLoaded: Boolean = false
    var isApplied: Boolean = false
}
