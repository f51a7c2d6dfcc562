// Shrunk names of the Play install library's public types that first-commit files use, joined to
// the library's classes (typealiases), so the callers stay as written.
package com.google.android.play.core.install

typealias a_2 = InstallStateUpdatedListener
