package app.errors

/** The PDF core could not open a document again after a save. */
class CoreLoadException(message: String) : Exception(message)
