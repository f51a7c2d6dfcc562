/*
 * Refreshes pinned launcher shortcuts so they point at a file's current path and name. update()
 * returns early when the file is missing, when the repository has no saved page ids for the
 * shortcut id, or when no shortcuts are pinned. It stamps the saved shortcut record with the
 * current time and new path on a separate IO coroutine in GlobalScope without waiting for it. It
 * then rebuilds each pinned shortcut whose id matches a saved page id and sends the batch to the
 * shortcut manager on the main dispatcher. Throwables from any step are caught and logged, not
 * rethrown.
 */
package all.documentreader.filereader.office.viewer.widget

import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import core.AppHelper
import androidx.appcompat.app.b.DBDataRepo
import app.cache.dbrepo.UpdateShortcutFileModelCoroutine
import model.updateTime
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.withContext
import app.ui2.BaseActivity
import java.io.File

class ShortcutInfoUpdater(
    private val context: BaseActivity,
    private val filePath: String,
    private val shortcutId: String
) {
    /**
     * Must be called from a coroutine; its only suspension point is the switch to the main
     * dispatcher.
     */
    suspend fun update() {
        try {
            val file = File(filePath)
            if (!file.exists()) {
                return
            }
            val fileName = file.name

            // Page ids tied to shortcutId; each one is matched against pinned shortcut ids as a
            // string, so a page id of 42 matches a pinned shortcut whose id is "42".
            val pageIds = DBDataRepo.getInstance(context).getSavePageFileIds(shortcutId)
            if (pageIds.isEmpty()) {
                return
            }
            val repository = DBDataRepo.getInstance(context)
            val dbShortcut = repository.findSavePageFileModel(shortcutId)
            if(dbShortcut != null) {
                dbShortcut.updateTime = System.currentTimeMillis()
                dbShortcut.filePath = filePath
                // Fire-and-forget: the record write runs on the IO dispatcher and may finish after
                // the shortcuts are updated or after update() returns.
                AppHelper.startCoroutine(GlobalScope, Dispatchers.IO) { UpdateShortcutFileModelCoroutine(repository, dbShortcut).invoke() }
            }

            // Pinned shortcuts are loaded only after the record write is queued, so the record is
            // stamped even when nothing is pinned.
            val activities = ShortcutHelper.loadPinnedShortcuts(context)
            if (activities.isEmpty()) {
                return
            }
            val infos: MutableList<ShortcutInfoCompat> = ArrayList()
            for (pageId in pageIds) {
                val pageIdStr = pageId.toString()
                // Only the first pinned shortcut with a matching id is used; page ids with no
                // pinned shortcut are skipped.
                val activity =  activities.firstOrNull { (it.id == pageIdStr) }
                if (activity != null) {
                    val id = pageIdStr
                    val builder = ShortcutInfoCompat.Builder(context, id)
                    builder.setShortLabel(fileName) // label
                    val allIntents = activity.intents
                    // Only the last intent of the existing shortcut is reused, so the rebuilt
                    // shortcut carries a single intent; an empty intents array throws here and the
                    // outer handler logs it.
                    val intent = allIntents[allIntents.size - 1]
                    // Adds the new path and file name as extras on that intent, replacing any
                    // extras with the same keys.
                    intent.putExtra(app.core2.AppHelper.decodeString("", ""), filePath)
                    intent.putExtra(app.core2.AppHelper.decodeString("", ""), fileName)
                    builder.setIntents(arrayOf(intent))
                    // build() rejects an empty label or missing intents
                    infos.add(builder.build())
                }
            }
            if (infos.isNotEmpty()) {
                // Failures inside updateShortcuts are printed here and do not reach the outer
                // logger.
                withContext(Dispatchers.Main) {
                    try {
                        ShortcutManagerCompat.updateShortcuts(context, infos)
                    } catch (t: Throwable) {
                        t.printStackTrace()
                    }
                }
            }
        } catch (e: Throwable) {
            app.errors.AppHelper.logException(app.core2.AppHelper.decodeString("", ""), e)
        }
    }
}
