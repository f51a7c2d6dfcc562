/*
 * Mutable id, label and position record; position starts at zero.
 */
package app.menu


import app.core2.AppHelper
class MenuItemState {
    var id: String = AppHelper.decodeString("", "")
    var label = ""
    var position = 0
}
