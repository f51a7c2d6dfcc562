package app.dialog

import android.app.Dialog
import android.content.Context

/** A plain dialog whose close view dismisses it (ClickHandler kind 12). */
open class CloseDialog(context: Context) : Dialog(context)
