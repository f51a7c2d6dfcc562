// Names that files import or call in this package, for classes that stand under
// another name: each is joined to that class here (a typealias), so the callers stay as written.
package model

typealias CacheFileModel = app.file.model.CacheFileModel
typealias CacheFolderModel = app.file.model.CacheFolderModel
typealias FavoriteFileModel = app.file.model.FavoriteFileModel
typealias RecentFileModel = app.file.model.RecentFileModel
typealias SavePageFileModel = app.file.model.SavePageFileModel
typealias AdInfo = ad.core.AdInfo
typealias AdSource = source.AdSource
typealias AddedFileModel = app.file.model.AddedFileModel
