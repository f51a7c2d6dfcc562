package app.base

import app.core2.AppHelper
import all.documentreader.filereader.office.viewer.MainActivity
import java.util.Collections
import kotlinx.coroutines.CoroutineScope
import shortcuts.ShortcutEntry
import shortcuts.ShortcutStore
class UninstallShortcutCoroutine(
    val activity: MainActivity
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val shortcuts = ShortcutStore.getShortcuts(2, activity)
        if (shortcuts.isEmpty()) {
            return
        }
        val it = shortcuts.iterator()
        while (it.hasNext()) {
            if ((it.next() as ShortcutEntry).id == AppHelper.decodeString("", "")) {
                val result = runCatching {
                    ShortcutStore.removeShortcuts(
                        activity,
                        Collections.singletonList(AppHelper.decodeString("", ""))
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
