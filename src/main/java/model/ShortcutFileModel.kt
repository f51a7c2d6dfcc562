package model

import app.db.dao.SavePageFileDao
import app.file.model.SavePageFileModel

/**
 * A file's row of pinned home-screen shortcuts. It is a t_spfm row whose kind (currentPage) is
 * DBDataRepo.noId; the names below are the shortcut code's names for that row's columns.
 */
typealias ShortcutFileModel = SavePageFileModel

/** The row's kind: DBDataRepo.noId for a shortcut row. */
var ShortcutFileModel.type: Int
    get() = currentPage
    set(value) { currentPage = value }

/** When the shortcut was last pinned or used. */
var ShortcutFileModel.lastUsedTime: Long
    get() = updateTimestamp
    set(value) { updateTimestamp = value }

var ShortcutFileModel.updateTime: Long
    get() = updateTimestamp
    set(value) { updateTimestamp = value }

/** The pinned shortcuts' ids as JSON array text, e.g. "[3,7]". */
var ShortcutFileModel.shortcutIds: String
    get() = bs_1
    set(value) { bs_1 = value }

/** Inserts the row, or replaces it when it has an id; returns its id. */
fun SavePageFileDao.upsert(model: ShortcutFileModel): Long = insert(model)
