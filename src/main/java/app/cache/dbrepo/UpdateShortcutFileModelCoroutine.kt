/*
 * Upserts a shortcut model through the saved-page file DAO and assigns the returned id to it; on
 * failure the id stays unchanged and the error is only logged.
 */
package app.cache.dbrepo

import androidx.appcompat.app.b.DBDataRepo

import app.errors.AppHelper
import model.ShortcutFileModel
import model.upsert

class UpdateShortcutFileModelCoroutine(
    private val repo: DBDataRepo,
    private val shortcutModel: ShortcutFileModel
) {
    suspend operator fun invoke() {
        try {
            shortcutModel.id = repo.savePageFileDao.upsert(shortcutModel)
        } catch (e: Throwable) {
            AppHelper.logException("aouspfm", e)
        }
    }
}
