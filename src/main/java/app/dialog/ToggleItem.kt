package app.dialog

/** An on/off item: a click flips [flag] and then calls [onToggle] (ClickHandler2 kind 0). */
abstract class ToggleItem {
    @JvmField
    var flag: Boolean = false

    abstract fun onToggle()
}
