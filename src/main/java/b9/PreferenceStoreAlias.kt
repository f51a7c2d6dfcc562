// A name that a first-commit file imports in this package, joined to the class it stands for
// (kept apart from ImportAliases.kt, which another part holds; the two may be merged).
package b9

typealias PreferenceStore = app.common.PrefsHelper
