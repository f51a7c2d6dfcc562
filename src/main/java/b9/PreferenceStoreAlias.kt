// A name that a file imports in this package, joined to the class it stands for.
package b9

typealias PreferenceStore = app.common.PrefsHelper
