package observers

import R.FileListReloader
import androidx.lifecycle.Observer
import kotlinx.coroutines.launch

/** Observers of the app's live data, by [type]. 8: a file was renamed or deleted elsewhere (a viewer): the file list reloads. */
class LiveDataObserver(private val target: Any, private val type: Int) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        if (type == 8 && value != null) {
            val reloader = target as FileListReloader
            reloader.activity.launch { reloader.reloadData() }
        }
    }
}
