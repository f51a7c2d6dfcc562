package adapter

import android.app.Activity
import model.FileItem

/** A file list whose items already carry their new-file badge, so rows show it without a lookup. */
open class SyncedFileListAdapter(
    activity: Activity,
    files: ArrayList<FileItem>,
    callback: Listener
) : FileListAdapter5(activity, files, callback)
