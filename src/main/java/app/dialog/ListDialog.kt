/*
 * Shows a sheet dialog that lists reasons through ReasonAdapter in a vertical RecyclerView, and
 * hands the confirm click, with the adapter, to ClickDispatcher kind 1.
 */
package app.dialog

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ClickDispatcher
import adapter.ReasonAdapter
import R.TemplateEditorCallback3

class ListDialog(
    cancelable: Boolean,
    activity: Activity
) : EdgeToEdgeSheet(cancelable, activity) {

    var presenter: TemplateEditorCallback3? = null

    override fun getLayoutId(): Int {
        return 2131493011
    }

    override fun prepareViews() {
    }

    override fun bindContent() {
        val adapter = ReasonAdapter(getContext())
        val recyclerView: RecyclerView? = findViewById(2131297802)
        recyclerView?.apply {
            // Orientation 1 is vertical and not reversed.
            layoutManager = LinearLayoutManager(this@ListDialog.getContext(), 1, false)
        }
        recyclerView?.setAdapter(adapter)
        // The same adapter instance is passed to the click handler, so the confirm action can read
        // what the list holds.
        findViewById<View>(2131298314)?.setOnClickListener(
            ClickDispatcher(1, adapter, this@ListDialog)
        )
    }
}
