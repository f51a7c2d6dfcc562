/*
 * Shows three theme options in a list with the stored setting pre-selected; the OK button gets
 * ClickHandler kind 9 with this dialog. All of it is built in onCreate, so adapter stays null
 * until the dialog is first shown.
 */
package app.dialog

import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.adapter.ThemeListAdapter
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.settings2.SettingsStore

/** Lets the user pick the app theme; the callback's owner is told the choice. */
class ThemeDialog(context: Context) : AppCompatDialog(context) {
    class Option(val label: String, val value: Int)
    class Callback(val owner: Any)

    var adapter: ThemeListAdapter? = null
    var callback: Callback? = null

    /** Follow the system (0), light (1) and dark (2), as SettingsStore applies them; the stored one is checked. */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_theme)
        val options = listOf(
            Option(context.getString(R.string.auto_mode), 0),
            Option(context.getString(R.string.dark_mode), 1),
            Option(context.getString(R.string.day_mode), 2)
        )
        val stored = SettingsStore.getInstance(context).getStoredValue()
        // indexOfFirst gives -1 when the stored value matches no option (e.g. 5); coerceAtLeast(0)
        // then selects the first option, value 0.
        val listAdapter = ThemeListAdapter(options, options.indexOfFirst { it.value == stored }.coerceAtLeast(0))
        adapter = listAdapter
        // The !! makes a layout without theme_options or theme_ok fail here with an exception.
        findViewById<RecyclerView>(R.id.theme_options)!!.let {
            it.layoutManager = LinearLayoutManager(context)
            it.adapter = listAdapter
        }
        findViewById<View>(R.id.theme_ok)!!.setOnClickListener(ClickHandler(this, 9))
    }
}
