// Names that files import or call in this package, for classes that stand under
// another name: each is joined to that class here (a typealias), so the callers stay as written.
package z

typealias UpdateInfo = app.install.UpdateInfo
typealias UpdateNotice = app.install.UpdateNotice
typealias UpdateItem = app.install.UpdateNote
typealias Translations = app.install.UpdateExtrasHolder

/** The update notes' translations (language to lines) as the update info holds them. */
fun TranslationMap(map: Map<String, List<String>>): app.install.UpdateExtras =
    app.install.UpdateExtras(HashMap(map.mapValues { ArrayList(it.value) }))
