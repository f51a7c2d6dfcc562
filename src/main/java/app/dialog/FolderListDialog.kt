package app.dialog

import adapter.LanguageAdapter
import all.documentreader.filereader.office.viewer.MainActivity
import all.documentreader.filereader.office.viewer.R
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.click.ClickDispatcher

/**
 * The settings' language sheet: the app's languages in a list, scrolled to the chosen one; its
 * button applies the language picked (ClickDispatcher 12).
 */
class FolderListDialog(@JvmField val activity: MainActivity) : EdgeToEdgeSheet(true, activity) {

    var adapter: LanguageAdapter? = null

    override fun getLayoutId(): Int = R.layout.dialog_language

    override fun prepareViews() {
        adapter = LanguageAdapter(activity)
    }

    override fun bindContent() {
        findViewById<RecyclerView>(R.id.rv_language)?.let { list ->
            list.layoutManager = LinearLayoutManager(activity)
            list.adapter = adapter
            list.post(RunnableDispatcher(1, list, this))
        }
        findViewById<View>(R.id.btn_language_ok)?.setOnClickListener(ClickDispatcher(this, 12))
        setOnDismissListener(ObjectDismissListener(this, 2))
    }
}
