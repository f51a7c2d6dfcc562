/*
 * Two mutable flags, saved and dirty, both starting false.
 */
package fonts

class FontSaveFlags {
    var isSaved: Boolean = false
    var isDirty: Boolean = false
}
