/*
 * Upserts the shortcut held in a shared reference and writes the returned id back into that
 * object, so anyone holding the reference sees it.
 */
package app.cache.dbrepo

import androidx.appcompat.app.b.DBDataRepo

import app.errors.AppHelper
import kotlin.jvm.internal.Ref
import model.ShortcutFileModel
import model.upsert

class AddShortcutFileModelCoroutine(
    private val shortcutRef: Ref.ObjectRef<ShortcutFileModel?>,
    private val repo: DBDataRepo
) {
    suspend operator fun invoke() {
        try {
            val shortcut = shortcutRef.element
            if (shortcut != null) {
                shortcutRef.element!!.id =
                    repo.savePageFileDao.upsert(shortcut)
            }
        } catch (e: Throwable) {
            // Any failure is logged and swallowed; a null element skips the save.
            AppHelper.logException("aouspfm", e)
        }
    }
}
