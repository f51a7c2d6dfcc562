/*
 * Mutable entry MenuBuilder fills in: id, label and checked flag, initially false.
 */
package app.menu


import app.core2.AppHelper
class MenuItem {
    var id: String = AppHelper.decodeString("", "")
    var label = ""
    var checked = false
}
