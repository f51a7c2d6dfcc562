/*
 * Adds nothing of its own and passes the activity, file list and listener straight to
 * AdListAdapter.
 */
package adapter

import R.StorageSpaceBaseActivity
import model.FileItem
import java.util.ArrayList

class SelectableListAdapter(
    activity: StorageSpaceBaseActivity,
    list: ArrayList<FileItem>,
    listener: FileListAdapter5.Listener
) : AdListAdapter(activity, list, listener)
