package app.dialog

import android.app.Dialog
import android.content.Context

/** A plain dialog whose close view dismisses it (ClickHandler2 kind 3). */
open class Dialog3(context: Context) : Dialog(context)
