package errors

/** An error that the Flutter channel hands back without a description (see app.util.AppUtils.wrapError). */
class SilentException(message: String? = null) : Exception(message)
