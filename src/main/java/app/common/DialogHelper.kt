package app.common

import android.os.Environment
import android.os.StatFs

/** Tells the delete dialog how much room the shared storage has left for the recycle bin. */
class DialogHelper {
    fun availableBytes(): Long = StatFs(Environment.getExternalStorageDirectory().path).availableBytes
}
