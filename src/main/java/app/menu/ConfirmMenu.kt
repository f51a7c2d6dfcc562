package app.menu

import app.adapter.ConfirmAdapter

/** A menu of confirm choices shown through [adapter]. */
class ConfirmMenu {
    var adapter: ConfirmAdapter? = null
}
