// Shrunk names of androidx.activity's result types that first-commit files use, joined to the
// library's classes (typealiases), so the callers stay as written.
package androidx.activity.result

typealias c_2<I> = ActivityResultLauncher<I>
typealias f_2 = IntentSenderRequest
