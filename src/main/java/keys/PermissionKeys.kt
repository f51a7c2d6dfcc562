package keys

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

/** Keys and checks of the runtime permissions. */
object PermissionKeys {
    /** Set when the user refused the media permission for good. */
    const val DENIED_KEY = "media_permission_denied"

    @JvmStatic
    fun hasPermissions(context: Context, permissions: Array<String>): Boolean =
        permissions.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }
}
