package app.menu

class MenuItem {
    var id: String = F8.d_2.n("", "")
    var label = ""
    var checked = false
}
