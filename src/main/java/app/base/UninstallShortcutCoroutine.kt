/*
 * Removes one dynamic launcher shortcut inside a coroutine. It walks the app's dynamic shortcuts,
 * and at the first one whose id equals a decoded string it removes the shortcut with a decoded id,
 * then stops.
 */
package app.base

import app.core2.AppHelper
import all.documentreader.filereader.office.viewer.MainActivity
import java.util.Collections
import kotlinx.coroutines.CoroutineScope
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import support.StringDecoder
class UninstallShortcutCoroutine(
    val activity: MainActivity
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val shortcuts = ShortcutManagerCompat.getShortcuts(activity, ShortcutManagerCompat.FLAG_MATCH_DYNAMIC)
        if (shortcuts.isEmpty()) {
            return
        }
        val it = shortcuts.iterator()
        while (it.hasNext()) {
            if ((it.next() as ShortcutInfoCompat).id == AppHelper.decodeString("", "")) {
                // runCatching keeps a failed removal from escaping invoke. The error is printed,
                // and the scan ends either way.
                val result = runCatching {
                    ShortcutManagerCompat.removeDynamicShortcuts(
                        activity,
                        Collections.singletonList(StringDecoder.decode("", ""))
                    )
                }
                val error = result.exceptionOrNull()
                if (error != null) {
                    error.printStackTrace()
                }
                return
            }
        }
    }
}
