// Shrunk names of the Play in-app update library's public types that first-commit files use,
// joined to the library's classes (typealiases), so the callers stay as written.
package ya

typealias a_2 = com.google.android.play.core.appupdate.AppUpdateInfo
typealias b_2 = com.google.android.play.core.appupdate.AppUpdateManager
