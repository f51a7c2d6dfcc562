package app.errors

/** `tag.logException(e)`: logs the error under the tag, as AppHelper.logException does. */
fun String.logException(e: Throwable) = AppHelper.logException(this, e)
