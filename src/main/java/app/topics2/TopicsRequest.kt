/*
 * Carries the two options of a topics request; by default, observation recording is off.
 */
package app.topics2

data class TopicsRequest(
    val adsSdkName: String = "",
    val shouldRecordObservation: Boolean = false,
) {
    class Builder

    override fun toString(): String {
        return "GetTopicsRequest: adsSdkName=$adsSdkName, shouldRecordObservation=$shouldRecordObservation"
    }
}
