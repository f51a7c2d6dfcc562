package compat

/** A measurement call that this build doesn't route to the platform: it fails at once. */
object DeletionStub {
    @JvmStatic
    fun fail(): Nothing = throw UnsupportedOperationException("deleteRegistrations is not available")
}
