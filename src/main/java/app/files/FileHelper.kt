package app.files

import android.app.Activity

/**
 * A small callback that acts on [host]; [kind] tells its callers' uses apart.
 */
class FileHelper(@JvmField val host: Any, @JvmField val kind: Int) {

    /** The export progress sheet was closed: the screen waiting on it ends, as on back. */
    fun onClose() {
        (host as? Activity)?.finish()
    }
}
