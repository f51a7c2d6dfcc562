package app.pdf.actions

/** A PDF save that could not run: the file is gone or the storage is full. */
class SaveFailedException(message: String) : Exception(message)
