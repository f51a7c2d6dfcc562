package measurement

/** A request to delete measurement registrations. */
class DeletionRequest

/** A web source to register with the measurement API. */
class WebSourceRegistrationRequest

/** A web trigger to register with the measurement API. */
class WebTriggerRegistrationRequest

/** registerWebSource is not routed to the platform here: it fails at once. */
object WebSourceStub {
    @JvmStatic
    fun fail(): Nothing = throw UnsupportedOperationException("registerWebSource is not available")
}

/** registerWebTrigger is not routed to the platform here: it fails at once. */
object WebTriggerStub {
    @JvmStatic
    fun fail(): Nothing = throw UnsupportedOperationException("registerWebTrigger is not available")
}
