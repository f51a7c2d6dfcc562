package app.menu

class MenuItemState {
    var id: String = F8.d_2.n("", "")
    var label = ""
    var position = 0
}
