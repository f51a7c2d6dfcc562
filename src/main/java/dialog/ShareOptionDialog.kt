package dialog

import android.app.Activity

/** The sheet of ways to share the open file (key to label); the chosen key goes to [onSelected]. */
class ShareOptionDialog(
    activity: Activity,
    title: String,
    options: List<Pair<String, String>>,
    onSelected: (String) -> Unit
) : MoreOptionDialog(activity, title, options, onSelected)
