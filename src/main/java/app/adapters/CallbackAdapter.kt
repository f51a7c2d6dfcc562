/*
 * Routes three callbacks through one object: the back key, a list item click and a lifecycle
 * Observer change. Each callback casts the shared target to the type it expects.
 */
package app.adapters

import all.documentreader.filereader.office.viewer.pages.AddedFileListActivity
import all.documentreader.filereader.office.viewer.wps.pdf.view.InterceptBackEventEditText
import all.documentreader.filereader.office.viewer.wps.wps.search.WpsSearch2Helper
import android.os.Build
import android.view.View
import androidx.lifecycle.Observer
import com.yanzhenjie.recyclerview.OnItemClickListener
import app.util3.StatusBarUtils

internal class CallbackAdapter(@JvmField val target: Any?, private val kind: Int) :
    OnItemClickListener, Observer<Any?>, InterceptBackEventEditText.OnBackKeyListener {

    override fun onBackKey() {
        val helper = target as WpsSearch2Helper
        // Orientation value 2 is landscape. System bars are hidden there only on API levels 28 to
        // 30; other levels do nothing.
        if (helper.activity.resources.configuration.orientation == 2) {
            val sdkInt = Build.VERSION.SDK_INT
            if (sdkInt == 30 || sdkInt == 29 || sdkInt == 28) {
                StatusBarUtils.hideSystemBars(helper.activity)
            }
        }
    }

    override fun onItemClick(view: View?, position: Int) {
        // Negative positions and positions at or past the end of fileList are ignored, so a stale
        // click never indexes out of range.
        if (position >= 0) {
            val activity = target as AddedFileListActivity
            if (position < activity.fileList.size) {
                val item = activity.fileList[position]
                // Entries of type 100 are not file rows
                if (item.type != 100) {
                    val adapter = activity.adapter
                    // In selection mode the row's check state flips and is redrawn, and
                    // onFileClick still runs afterwards.
                    if (adapter != null && adapter.isSelectionMode) {
                        item.isChecked = !item.isChecked
                        adapter.notifyItemChanged(position)
                    }
                    activity.onFileClick(position, item)
                }
            }
        }
    }

    /**
     * target must be a one-argument function here, and the value is passed through unchanged.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onChanged(value: Any?) {
        (target as (Any?) -> Unit).invoke(value)
    }

}
