package app.errors

/** Thrown where a `when` meets a value that it has no branch for. */
class IllegalItemException(message: String?) : IllegalStateException(message) {
    constructor(code: Int) : this("no branch for $code")
}
