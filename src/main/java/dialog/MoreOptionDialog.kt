/*
 * A bottom sheet that inflates one text row for each option pair, in list order. A tap closes the
 * sheet and passes that pair's key, not its label, to onSelected.
 */
package dialog

import all.documentreader.filereader.office.viewer.R
import android.app.Activity
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import app.dialog.EdgeToEdgeSheet

/**
 * A bottom sheet of labelled options (key to label); a tap closes it and hands the option's key
 * to [onSelected].
 */
open class MoreOptionDialog(
    activity: Activity,
    private val title: String,
    private val options: List<Pair<String, String>>,
    private val onSelected: (String) -> Unit
) : EdgeToEdgeSheet(true, activity) {

    override fun getLayoutId(): Int = R.layout.dialog_option_list

    override fun prepareViews() {}

    override fun bindContent() {
        findViewById<AppCompatTextView>(R.id.tv_title)?.text = title
        // If there is no option container, only the title is set and no rows are added.
        val list = findViewById<LinearLayout>(R.id.ll_options) ?: return
        // For example, [("share","Share"), ("delete","Delete")] gives two rows, and tapping the
        // second calls onSelected("delete"). An empty list shows only the title.
        for ((key, label) in options) {
            // The row is inflated against the list without being attached, so it takes the
            // LinearLayout's layout params; addView then attaches it.
            val row = LayoutInflater.from(context).inflate(R.layout.item_option_row, list, false) as AppCompatTextView
            row.text = label
            row.setOnClickListener {
                dismiss()
                onSelected(key)
            }
            list.addView(row)
        }
    }
}
