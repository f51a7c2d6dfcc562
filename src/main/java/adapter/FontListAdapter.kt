package adapter

import android.view.View

/** Posted to a single-line label: selecting it starts its marquee scroll ([kind] 1). */
class FontListAdapter(private val view: View, private val kind: Int) : Runnable {
    override fun run() {
        if (kind == 1) view.isSelected = true
    }
}
