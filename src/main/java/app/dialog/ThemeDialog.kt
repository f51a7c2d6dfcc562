package app.dialog

import android.content.Context
import androidx.appcompat.app.AppCompatDialog

/** Lets the user pick the app theme; the callback's owner is told the choice. */
class ThemeDialog(context: Context) : AppCompatDialog(context) {
    class Option(val label: String, val value: Int)
    class OptionAdapter(val items: List<Option>, var selectedIndex: Int = 0)
    class Callback(val owner: Any)

    var adapter: OptionAdapter? = null
    var callback: Callback? = null
}
