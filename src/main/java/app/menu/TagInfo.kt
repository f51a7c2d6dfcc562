/*
 * Tag with an id, name and count, plus a mutable selected flag that starts false.
 */
package app.menu

class TagInfo(val id: Int, val name: String, val count: Int) {
    var selected: Boolean = false
}
