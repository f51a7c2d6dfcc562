/*
 * A horizontal LinearLayout with a background drawable and 12dp by 5dp padding that inflates its
 * child layout into itself.
 */
package all.documentreader.filereader.office.viewer.view

import app.runner.SubtitleUtils
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

class LoadingView(context: Context) : LinearLayout(context) {

    private val contentView: View

    init {
        orientation = HORIZONTAL
        setBackgroundResource(2131166632)
        setPadding(
            SubtitleUtils.dpToPx(context, 12f),
            SubtitleUtils.dpToPx(context, 5f),
            SubtitleUtils.dpToPx(context, 12f),
            SubtitleUtils.dpToPx(context, 5f)
        )

        // With attachToRoot true, inflate adds the inflated views to this layout and returns this
        // layout itself, so contentView refers to the LoadingView rather than to the inflated
        // child.
        contentView = LayoutInflater.from(context).inflate(2131493161, this, true)
        val descTv = contentView?.findViewById<TextView>(2131298450)
        val iconImg = contentView?.findViewById<TextView>(2131298526)
    }

}
