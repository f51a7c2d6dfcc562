package adapter

import R.StorageSpaceBaseActivity
import java.util.ArrayList

class SelectableListAdapter(
    activity: StorageSpaceBaseActivity,
    list: ArrayList<*>,
    listener: ItemListAdapter.Listener?
) : AdListAdapter(activity, list, listener)
