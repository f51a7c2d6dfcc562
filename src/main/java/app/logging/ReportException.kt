package app.logging

/** Logs [throwable] under [tag] in the app's error log. */
fun reportException(tag: String, throwable: Throwable) = app.errors.AppHelper.logException(tag, throwable)
